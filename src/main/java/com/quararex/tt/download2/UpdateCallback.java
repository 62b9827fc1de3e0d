package com.quararex.tt.download2;

/**
 * The answer of the version check that VersionUpdate parses: result 1 to 4 means a new version,
 * 4 a forced one, 257 no answer.
 */
public class UpdateCallback {
    public int result;
    public String versionName;
    public String changelog;
    public String downloadUrl;
    public String transId;
    public int intVerCode;
    public int updateFlag;
    public long forceTime;
    public int beginForce;
}
