/*
 * Seven fields bound by Jackson to the JSON keys wwwisim, sorusayisi, sorutipi, kacinci,
 * oncekisoruid, oncekisorucevap and soruid. The constructor sets only wwwisim, so the four int
 * fields start at 0 and sorutipi and soruid start as null.
 */
package com.cylelin.nedirnedemek.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SendQuestionnaireModel {

    @JsonProperty("wwwisim")
    public String wwwisim;

    @JsonProperty("sorusayisi")
    public int sorusayisi;

    @JsonProperty("sorutipi")
    public String sorutipi;

    @JsonProperty("kacinci")
    public int kacinci;

    @JsonProperty("oncekisoruid")
    public int oncekisoruid;

    @JsonProperty("oncekisorucevap")
    public int oncekisorucevap;

    @JsonProperty("soruid")
    public String soruid;

    /**
     * Every field other than wwwisim must be set through its setter, or Jackson writes it with its
     * default 0 or null when the object is serialized.
     */
    public SendQuestionnaireModel(String _wwwIsim) {
        this.wwwisim = _wwwIsim;
    }

    public String getWwwisim() {
        return wwwisim;
    }

    public void setWwwisim(String wwwisim) {
        this.wwwisim = wwwisim;
    }

    public int getSorusayisi() {
        return sorusayisi;
    }

    public void setSorusayisi(int sorusayisi) {
        this.sorusayisi = sorusayisi;
    }

    public String getSorutipi() {
        return sorutipi;
    }

    public void setSorutipi(String sorutipi) {
        this.sorutipi = sorutipi;
    }

    public int getKacinci() {
        return kacinci;
    }

    public void setKacinci(int kacinci) {
        this.kacinci = kacinci;
    }

    public int getOncekisoruid() {
        return oncekisoruid;
    }

    public void setOncekisoruid(int oncekisoruid) {
        this.oncekisoruid = oncekisoruid;
    }

    public int getOncekisorucevap() {
        return oncekisorucevap;
    }

    public void setOncekisorucevap(int oncekisorucevap) {
        this.oncekisorucevap = oncekisorucevap;
    }

    public String getSoruid() {
        return soruid;
    }

    public void setSoruid(String soruid) {
        this.soruid = soruid;
    }
}
