package com.evdabex.ai;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * An AI result that is sent to the client.
 *
 * @param <Result> The type of result that this AI evaluation produces.
 */
public abstract class AiResult<Result extends Serializable> implements Serializable {

    public static final String KAI_V1_TAG = "KAIv1";
    public static final String KAI_V2_TAG = "KAIv2";
    public static final String KARDIA_AI_V1_TAG = "KardiaAI v1";
    public static final String KARDIA_AI_V2_TAG = "KardiaAI v2";

    /**
     * The SerializedName values set the serialized field names, so renaming a Java field is fine but
     * changing a key is not.
     */
    @SerializedName("version_major")
    protected String versionMajor;

    @SerializedName("version_minor")
    protected String versionMinor;

    @SerializedName("version_revision")
    protected String versionRevision;

    @SerializedName("result")
    protected Result result;

    /**
     * Boxed Boolean, so a missing value stays null rather than becoming false.
     */
    @SerializedName("inverted")
    protected Boolean inverted;

    /**
     * Every field starts null until a setter assigns it.
     */
    public AiResult() {
    }

    public String getVersionMajor() {
        return versionMajor;
    }

    public String getVersionMinor() {
        return versionMinor;
    }

    public void setVersionMajor(String versionMajor) {
        this.versionMajor = versionMajor;
    }

    public void setVersionMinor(String versionMinor) {
        this.versionMinor = versionMinor;
    }

    public void setVersionRevision(String versionRevision) {
        this.versionRevision = versionRevision;
    }

    public Boolean getInverted() {
        return inverted;
    }

    public void setInverted(Boolean inverted) {
        this.inverted = inverted;
    }

    public String getVersionRevision() {
        return versionRevision;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
