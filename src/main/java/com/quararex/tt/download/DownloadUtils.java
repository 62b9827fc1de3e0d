package com.quararex.tt.download;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 下载辅助类
 */
public class DownloadUtils 
{
	// 缩放位图
	public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) 
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Scales to exactly w by h, stretching when aspect ratios differ; 200x100 to 100x100 uses
		// factors 0.5 and 1.0.
		float scaleWidth = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix, true);
	}
  
    public static String rangeHeader(long pos){
        // Open-ended range: from byte pos to the end.
        return "bytes=" + String.valueOf(pos) + "-";
    }
	
	/**
	 * 拼装请求参数
	 * 
	 * @param uid 用户id
	 * @param index 索引
	 * @param token token
	 * @param path 文件路径
	 * @param type 类型, 49时使用uid格式
	 * @param typeName 类型为49时作为type参数
	 * @return 拼装后的参数串
	 */
    public static String buildQuery(long uid, int index, int token, String path, int type, String typeName) {
    	StringBuilder builder = new StringBuilder();

    	String v_param = null;
    	// Type 49 sends the length and a fixed worktype of 48; a missing file gives len
    	// -1.
    	if(49 == type){
    		long fileLen = FileHelper.getFileLength(path);
			
    		v_param = builder.append("uid=").append(uid).append("&token=").append(token)
    		        .append("&len=").append(fileLen).append("&worktype=").append(48)
    		        .append("&type=").append(typeName).toString();
    	}else{
    		// file is FileMd5.md5OrEmpty of the path followed by its extension; a file name without '.'
    		// adds no extension.
    		v_param = builder.append("id=").append(uid).append("&index=").append(index)
    		        .append("&file=").append(FileMd5.md5OrEmpty(path))
    		        .append(fileName(path).indexOf('.') < 0 ? "" : getExtension(fileName(path)))
    		        .append("&token=").append(token).append("&len=").append(FileHelper.getFileLength(path))
    		        .append("&type=").append(type).toString();
    	}
    	
    	return v_param;
    }
	
	public static String fileName(String str) {
		// Without a '/', the whole string is returned.
		return str.substring(str.lastIndexOf('/') + 1);
	}
	
	public static String afterLastChar(String str, char c) {
		// Returns null when c is absent and "" when c is the last character.
		int location = str.lastIndexOf(c);
		
		if (-1 == location) {
			return null;
		} else {
			return str.substring(location+1, str.length());
		}
	}
	
	/**
	 * Strip file extension from given filename
	 */
	public static String stripExtension(String filename) {
		int i = filename.lastIndexOf('.');
		
		// i > 0 keeps names such as ".nomedia" whole.
		if (i > 0) {
			return filename.substring(0, i);
		}
		
		return filename;
	}
	
	/**
	 * Includes the dot, so "b.tar.gz" gives ".gz". Throws StringIndexOutOfBoundsException when
	 * there is no dot.
	 */
	public static String getExtension(String filename) {
		return filename.substring(filename.lastIndexOf('.'));
	}
}
