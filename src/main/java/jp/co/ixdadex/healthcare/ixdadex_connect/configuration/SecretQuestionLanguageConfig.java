/*
 * Holds the secret question list for a BaseConfig. Only code in this package can replace the list
 * through setQuestionList, and getQuestionList returns the stored list itself, not a copy.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;

public class SecretQuestionLanguageConfig extends BaseConfig {

    // === Member Variable === //
    private ArrayList questionList;

    // === Constructors === //
    public SecretQuestionLanguageConfig() {
        super();
    }

    // === Getter === //
    public ArrayList getQuestionList() {
        return questionList;
    }

    // === Setter === //
    void setQuestionList(ArrayList questionList) {
        this.questionList = questionList;
    }

}
