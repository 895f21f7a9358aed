package com.cylelin.nedirnedemek.model;

/**
 * One answered question for the answer list: the question, its four answers as shown, the button
 * of the right answer (1 to 4) and dogrucevap, 0 when answered right, otherwise the button chosen.
 */
public class CustomAnswerListModel {

    /**
     * The texts are kept in the order shown, so answerN is the text of button N, the numbering
     * dogruanswer uses.
     */
    private String questionText;
    private String answer1;
    private String answer2;
    private String answer3;
    private String answer4;
    private int dogruanswer;
    /**
     * Example: right answer on button 3 and button 2 chosen gives dogruanswer 3, dogrucevap 2;
     * choosing button 3 gives dogrucevap 0.
     */
    private int dogrucevap;

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getAnswer1() {
        return answer1;
    }

    public void setAnswer1(String answer1) {
        this.answer1 = answer1;
    }

    public String getAnswer2() {
        return answer2;
    }

    public void setAnswer2(String answer2) {
        this.answer2 = answer2;
    }

    public String getAnswer3() {
        return answer3;
    }

    public void setAnswer3(String answer3) {
        this.answer3 = answer3;
    }

    public String getAnswer4() {
        return answer4;
    }

    public void setAnswer4(String answer4) {
        this.answer4 = answer4;
    }

    public int getDogruanswer() {
        return dogruanswer;
    }

    public void setDogruanswer(int dogruanswer) {
        this.dogruanswer = dogruanswer;
    }

    public int getDogrucevap() {
        return dogrucevap;
    }

    public void setDogrucevap(int dogrucevap) {
        this.dogrucevap = dogrucevap;
    }
}
