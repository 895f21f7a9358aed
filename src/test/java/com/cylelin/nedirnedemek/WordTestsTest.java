/*
 * Robolectric tests of the word tests opened from drawer row 3: the list of tests, the setup
 * screen a row opens, and a quiz made from it. They split the activity's asked-question ids
 * (getSoruId) on ";" to check that no question repeats. They read its right answer (getDogruCevap)
 * to pick right or wrong buttons. The long test plays ten questions through an activity restart
 * and a delayed reply, then checks the score, the answer list and a new start.
 */
package com.cylelin.nedirnedemek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cylelin.nedirnedemek.utilities.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

public class WordTestsTest extends AppTestBase {

	/**
	 * Button order used both by answer and when counting red buttons in the answer list.
	 */
	private static final int[] ANSWERS = { R.id.answerBut1, R.id.answerBut2, R.id.answerBut3, R.id.answerBut4 };

	@Before
	public void openTests() {
		startMainScreen();
		selectDrawerRow(3);
	}

	@Test
	public void listShowsTestsAndTapOpensSetup() {
		ListView list = main.findViewById(R.id.testList);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 uses the first list background and row 1 the second.
		assertEquals(R.drawable.fancy_list_background1,
				shadowOf(list.getAdapter().getView(0, null, list).getBackground()).getCreatedFromResId());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(R.drawable.fancy_list_background2, shadowOf(row.getBackground()).getCreatedFromResId());
		assertEquals("Deyimler", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals(" 10 tane soru var. 0 kişi çözmüş.", ((TextView) row.findViewById(R.id.info)).getText().toString());

		list.performItemClick(null, 1, 1);
		// Runs what the tap posted to the main looper, so the setup screen is in place before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Deyimler Testi", text(R.id.titleText));
		assertEquals("•   Sık kullanılan deyimlerin anlamlarını bulun.", text(R.id.testContent));
		assertEquals("•   10 tane soru var. 0 kişi çözmüş.", text(R.id.testInfo));

		((RadioButton) main.findViewById(R.id.count20)).setChecked(true);
		((RadioButton) main.findViewById(R.id.levelHard)).setChecked(true);
		main.findViewById(R.id.createTest).performClick();
		waitFor(() -> shown(R.id.questionNumberText));
		assertEquals("1 - 20", text(R.id.questionNumberText));
		assertEquals("Deyimler Testi", text(R.id.titleText));
		assertTrue(Arrays.asList("30", "31", "32").contains(main.getSoruId()));
	}

	@Test
	public void errorReplyToastsAndStaysOnSetup() {
		// An unknown service name gets an error reply, so making the test only shows the
		// connection toast and the setup screen stays.
		Constants.DOWNLOAD_QUESTION_LIST = base + "service_yok.php";
		((ListView) main.findViewById(R.id.testList)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.createTest).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Bağlantıda sorunla karşılaşıldı. Lütfen internet bağlantınızı kontrol ediniz.", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(R.id.createTest));
	}

	@Test
	public void leavingSetupWhileTheTestIsMadeShowsNothing() throws IOException {
		Constants.DOWNLOAD_QUESTION_LIST = emptyReplyServer() + "service_create_test.php";
		((ListView) main.findViewById(R.id.testList)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.createTest).performClick();
		leaveWhileWaiting();
	}

	@Test
	public void quizRunsToItsScoreAndStartsAgain() {
		ListView list = main.findViewById(R.id.testList);
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.createTest).performClick();
		waitFor(() -> shown(R.id.questionNumberText));
		// Without a chosen count there are ten questions. Each round waits for the counter to show
		// k and for the first button to be enabled again.
		for (int k = 1; k <= 10; k++) {
			final String number = k + " - 10";
			waitFor(() -> text(R.id.questionNumberText).equals(number) && main.findViewById(R.id.answerBut1).isEnabled());
			// After k questions there are k different ids, so none has repeated.
			assertEquals(k, new HashSet<String>(Arrays.asList(main.getSoruId().split(";"))).size());
			if (k == 2) {
				// The activity goes through pause, stop, restart and resume at question 2; the
				// rounds after it show the quiz carries on.
				controller.pause().stop().restart().resume();
			}
			Button chosen;
			if (k == 3) {
				// The next question's reply comes after the fade: it shows once it is here.
				CountDownLatch reply = new CountDownLatch(1);
				// This task holds the one-at-a-time AsyncTask executor until the latch opens, so
				// work queued behind it waits. After six seconds of main-looper time, button 1 is
				// still off. The finally opens the latch even when an assertion fails, so the
				// executor is not left blocked.
				AsyncTask.SERIAL_EXECUTOR.execute(() -> {
					try {
						reply.await();
					} catch (InterruptedException e) {
						// Keeps the executor thread's interrupt flag set instead of dropping it.
						Thread.currentThread().interrupt();
					}
				});
				try {
					chosen = answer(true);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
					assertFalse(main.findViewById(R.id.answerBut1).isEnabled());
				} finally {
					reply.countDown();
				}
			} else {
				// Questions 1 to 7 are answered right and 8 to 10 wrong: 7 right and 3 wrong give
				// "% 70".
				chosen = answer(k <= 7);
			}
			if (k == 8) {
				// The first wrong answer shows the cross and turns the chosen button opaque red,
				// 0xFFFF0000 in ARGB.
				assertTrue(shown(R.id.iconView));
				assertEquals(R.drawable.crossimage, shadowOf(main.findViewById(R.id.iconView).getBackground()).getCreatedFromResId());
				assertEquals(0xFFFF0000, ((ColorDrawable) chosen.getBackground()).getColor());
			}
		}
		waitFor(() -> shown(R.id.sonucBox));
		assertFalse(shown(R.id.questionBox));
		assertEquals("% 70", text(R.id.percentageText));
		assertEquals("7", text(R.id.dogruText));
		assertEquals("3", text(R.id.yanlisText));
		LinearLayout smileys = main.findViewById(R.id.gülenBox);
		// One heading and then one ":)" per right answer: 1 + 7 = 8 children, the last at index 7.
		assertEquals(8, smileys.getChildCount());
		assertEquals("7 Gülenyüz\nKazandınız.", ((TextView) smileys.getChildAt(0)).getText().toString());
		assertEquals(":)", ((TextView) smileys.getChildAt(7)).getText().toString());

		main.findViewById(R.id.showAnswers).performClick();
		ListView answers = main.findViewById(R.id.showAnswerList);
		assertEquals(10, answers.getAdapter().getCount());
		// Row 9 is question 10, answered wrong: it shows the cross and exactly one red button.
		// Each button background must be a ColorDrawable or the cast throws.
		View wrongRow = answers.getAdapter().getView(9, null, answers);
		assertEquals(R.drawable.crossimage, shadowOf(wrongRow.findViewById(R.id.iconView).getBackground()).getCreatedFromResId());
		int red = 0;
		for (int id : ANSWERS) {
			red += ((ColorDrawable) wrongRow.findViewById(id).getBackground()).getColor() == 0xFFFF0000 ? 1 : 0;
		}
		assertEquals(1, red);

		// Starting again resets the quiz: the counter reads "1 - 10", the score is hidden, and
		// only one id has been asked, so there is no ";".
		main.findViewById(R.id.generateTest).performClick();
		waitFor(() -> shown(R.id.questionBox) && main.findViewById(R.id.answerBut1).isEnabled());
		assertEquals("1 - 10", text(R.id.questionNumberText));
		assertFalse(shown(R.id.sonucBox));
		assertFalse(main.getSoruId().contains(";"));
	}

	/**
	 * Clicks and returns the first button whose text equals the right answer when right is true,
	 * or differs from it when false. If no button fits, for example when all four show the right
	 * answer, the test fails.
	 */
	private Button answer(boolean right) {
		String correct = main.getDogruCevap();
		for (int id : ANSWERS) {
			Button button = main.findViewById(id);
			if (button.getText().toString().equals(correct) == right) {
				button.performClick();
				return button;
			}
		}
		throw new AssertionError("no answer button fits");
	}
}
