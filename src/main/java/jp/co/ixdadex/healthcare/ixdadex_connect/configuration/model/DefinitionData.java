package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

/**
 * One key/value of a model definition section: a row of MODELDEFINITION_CONFIG (SECTION_NAME,
 * DEFINITION_KEY, DEFINITION_VALUE).
 */
public class DefinitionData {
    private String sectionName;
    private String definitionKey;
    private String definitionValue;

    public String getSectionName() {
        return sectionName;
    }

    public String getDefinitionKey() {
        return definitionKey;
    }

    public String getDefinitionValue() {
        return definitionValue;
    }
}
