package com.cylelin.nedirnedemek.model;

/**
 * One row of the test list: title, description, the question and solver counts line, and the
 * name that the question service knows the test by.
 */
public class TestModel {

    private String title;
    private String content;
    /**
     * Example: " 12 tane soru var. 0 kişi çözmüş.", leading space included.
     */
    private String info;
    /**
     * Sent to the question service, for example "deyimler".
     */
    private String wwwisim;

    public TestModel(String _title, String _content, String _info, String _wwwisim) {
        this.title = _title;
        this.content = _content;
        this.info = _info;
        this.wwwisim = _wwwisim;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getInfo() {
        return info;
    }

    public String getWwwisim() {
        return wwwisim;
    }
}
