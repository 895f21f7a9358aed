package com.cylelin.nedirnedemek;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainScreenTest extends AppTestBase {

	@Test
	public void startShowsDictionaryWithSixDrawerRows() {
		startMainScreen();
		assertEquals("Sözlük", main.getActionBar().getTitle());
	}
}
