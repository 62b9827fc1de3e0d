package com.quararex.tt.download;

import java.math.BigInteger;
import java.util.UUID;

public class TransferTask{

    public String taskId;
    
    public long startOffset = 0;
    public long totalBytes = 0;

    public String sourcePath = null;
    public String fileName = null;
    public String basePath = null;
    public String checksum = null;
    public String tempPath = null;
    public String targetPath = null;

    public String label = null;
    public String requestParams = null;
    public int fileType = 0;
    public int workType = 0;
    /**
     * Leaves taskId null and every path unset.
     */
    public TransferTask(){
    	
    }

    public TransferTask(String aSourcePath, String label, int workType ){
        this.taskId = UUID.randomUUID().toString();
        this.sourcePath = aSourcePath;
        this.label = label;
        
        // basePath is the source path with fileName's length cut off, so fileName must be a
        // suffix of aSourcePath. If fileName gives "pic.jpg" for "/a/b/pic.jpg", basePath is
        // "/a/b/".
        this.fileName = DownloadUtils.fileName(aSourcePath);
        this.basePath = aSourcePath.substring(0, aSourcePath.length() - this.fileName.length());

        String baseName = DownloadUtils.stripExtension(this.fileName);
        // The temp file sits beside the source, with ".temp" replacing whatever stripExtension
        // removed.
        this.tempPath = this.basePath+baseName+".temp";

        // The target starts as the source path; rebuildTargetPath can replace it later.
        this.targetPath = aSourcePath;
        
        this.workType = workType;
    }

    /**
     * Rebuilds the target path from the temp file's base name and the source file's extension.
     */
    public void rebuildTargetPath(){
        // Needs sourcePath, tempPath and basePath set, which the no-arg constructor does not do.
        String ext = DownloadUtils.getExtension(DownloadUtils.fileName(this.sourcePath));
        String fname = DownloadUtils.fileName(this.tempPath);
        fname = DownloadUtils.stripExtension(fname);
        this.targetPath = this.basePath + fname + ext;
    }
    
    public void buildRequestParams( long uid , BigInteger file1, BigInteger file2,
				long token, int work_type, long msgId, int x, int y, String guid, String index, String filetype){
		// filetype is sent as both filetype and type. Values are appended as given, without URL
		// encoding.
		String toupload = "uid=" + uid
				+ "&file1=" + file1
				+ "&file2=" + file2
				+ "&filetype=" + filetype
				+ "&type=" + filetype
				+ "&token=" + token
				+ "&worktype=" + work_type
				+ "&msgid=" + msgId
				+ "&x=" + x
				+ "&y=" + y
				+ "&guid=" + guid
				+ "&index=" + index;

		this.requestParams = toupload;
    }

}
