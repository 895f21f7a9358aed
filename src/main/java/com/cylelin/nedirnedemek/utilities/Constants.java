/*
 * Holds the app's shared string constants: full HTTP addresses of the word web service endpoints,
 * plus two plain identifiers, all public static fields read directly by other code.
 */
package com.cylelin.nedirnedemek.utilities;

public class Constants {
    
    /**
     * Every endpoint repeats the full host, so moving the service means editing each URL line,
     * including the autocomplete address at the end.
     */
    public static String DOWNLOAD_QUESTION_LIST="http://www.wordservice.example/service_create_test.php";
    public static String GET_WORD_LIST="http://www.wordservice.example/service_kelime_listesi.php";
    public static String GET_SEARCH_WORD="http://www.wordservice.example/service_search.php";
    public static String GET_PUZZLE_HELPER="http://www.wordservice.example/service_bulmaca.php";
    public static String GET_BIRD_LANGUAGE="http://www.wordservice.example/service_kusdili.php";
    public static String GET_TEST_SPEC="http://www.wordservice.example/service_testler.php";
    public static String SEND_CONTACT="http://www.wordservice.example/service_iletisim.php";
    /**
     * This and the next field are plain identifiers, not URLs.
     */
    public static String PREFS_NAME="com.cylelin.nedirnedemek.sharedprefs";
    public static String SAVE_HISTORY="nebulahistorysave";
    public static String GET_AUTOCOMPLETE_SUGGESSION_LIST="http://www.wordservice.example/service_autocomplete.php";
}
