/*
 * Provides typed get and put operations over one JSON file, with a subclass choosing the file path
 * and deciding when access is allowed. Every operation first asks isUserReady and does nothing
 * useful when it says no. Getters check a per-type in-memory cache, then read and parse the whole
 * file, caching what they found. Setters read and parse the file, put one key, update the cache
 * and write the whole file back. The cache and the file can drift apart, so clearCache must be
 * called when getFilePath starts naming a different file.
 */
package com.quararex.tt.settings;

import com.quararex.tt.util.SystemUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CachedSettings {
    
    /**
     * Checked first by every getter and setter; when false, getters return the default without
     * caching it and setters drop the value.
     */
    protected abstract boolean isUserReady();
    /**
     * Called on every file access and never remembered, so a path that changes between calls
     * redirects reads and writes at once while cached values stay as they were.
     */
    protected abstract String getFilePath();
    
    /**
     * One map per value type, each keyed only by the setting key; a key written with putInt is
     * cached in intCache only, so getLong on it misses the cache and reads the file.
     */
    private HashMap boolCache = new HashMap();
    private HashMap longCache = new HashMap();
    private HashMap intCache = new HashMap();
    private HashMap stringCache = new HashMap();
    
    /**
     * Forces every later getter to reread the file; without it, values cached from an earlier path
     * are returned after the path changes.
     */
    public void clearCache(){
        this.boolCache.clear();
        this.longCache.clear();
        this.intCache.clear();
        this.stringCache.clear();
    }
    
    /**
     * SettingsInitializer uses this to seed a file only while it does not exist yet.
     */
    public boolean isFileExists(){
        return SystemUtils.fileExists(getFilePath());
    }
    
    public int getInt(String key, int defaultValue){
        int nResult = defaultValue;
        
        if(!isUserReady()){
            return nResult;
        }
        
        //先从cache中取
        if(this.intCache.containsKey(key)){
            // The cached value may be a default cached on an earlier miss, not a value from the
            // file.
            nResult = (Integer)this.intCache.get(key);
            return nResult;
        }
        
        // Each cache miss rereads and parses the entire file.
        byte[] dataBuffer = SystemUtils.readFileBytes(getFilePath());
        
        // A missing or empty file returns the default without caching it, so the next call reads
        // the file again.
        if(dataBuffer != null && dataBuffer.length != 0){
            try {
                JSONObject obj = new JSONObject(new String(dataBuffer));
                // optInt yields the default when the key is absent or not convertible, and that
                // default is cached as well; getInt(k, 5) then getInt(k, 7) on a file without k
                // both return 5.
                nResult = obj.optInt(key, defaultValue);
                this.intCache.put(key, nResult);
            }catch (JSONException e) {
                e.printStackTrace();
            }catch(Exception e){
            }
        }
        
        return nResult;
    }
    
    public long getLong(String key, long defaultValue){
        long nResult = defaultValue;
        
        if(!isUserReady()){
            return nResult;
        }
        
        //先从cache中取
        if(this.longCache.containsKey(key)){
            nResult = (Long)this.longCache.get(key);
            return nResult;
        }
        
        byte[] dataBuffer = SystemUtils.readFileBytes(getFilePath());
        
        if(dataBuffer != null && dataBuffer.length != 0){
            try {
                JSONObject obj = new JSONObject(new String(dataBuffer));
                nResult = obj.optLong(key, defaultValue);
                this.longCache.put(key, nResult);
            }catch (JSONException e) {
                e.printStackTrace();
            }catch(Exception e){
            }
        }
        
        return nResult;
    }
    
    public String getString(String key, String defaultValue){
        String sTemp = defaultValue;
        
        if(!isUserReady()){
            return sTemp;
        }
        
        //先从cache中取
        if(this.stringCache.containsKey(key)){
            sTemp = (String)this.stringCache.get(key);
            return sTemp;
        }
        
        byte[] dataBuffer = SystemUtils.readFileBytes(getFilePath());
        
        if(dataBuffer != null && dataBuffer.length != 0){
            try {
                JSONObject obj = new JSONObject(new String(dataBuffer));
                sTemp = obj.optString(key, defaultValue);
                this.stringCache.put(key, sTemp);
            }catch (JSONException e) {
                e.printStackTrace();
            }catch(Exception e){
            }
        }
        
        return sTemp;
    }
    
    /**
     * The result is a primitive boxed on return, so callers unboxing it never see null.
     */
    public Boolean getBoolean(String key, boolean defaultValue){
        boolean bResult = defaultValue;
        
        if(!isUserReady()){
            return bResult;
        }
        
        //先从cache中取
        if(this.boolCache.containsKey(key)){
            bResult = (Boolean)this.boolCache.get(key);
            return bResult;
        }
        
        byte[] dataBuffer = SystemUtils.readFileBytes(getFilePath());
        
        if(dataBuffer != null && dataBuffer.length != 0){
            try {
                JSONObject obj = new JSONObject(new String(dataBuffer));
                bResult = obj.optBoolean(key, defaultValue);
                this.boolCache.put(key, bResult);
            }catch (JSONException e) {
                e.printStackTrace();
            }catch(Exception e){
            }
        }
        
        return bResult;
    }
    
    /**
     * Read-modify-write of the whole file: keys other than this one are kept as long as the
     * existing text parses.
     */
    public void putInt(String key, int value){
        
        if(!isUserReady()){
            return;
        }
        
        String sFilePath = getFilePath();
        
        byte[] dataBuffer = SystemUtils.readFileBytes(sFilePath);
        String sChatInfo = null;
        // A missing file leaves sChatInfo null, which the next block turns into an empty object.
        if(dataBuffer != null){
            try{
                sChatInfo = new String(dataBuffer);
            }catch(Exception e){
            }
        }
        
        JSONObject obj = null;

        try{
            if(sChatInfo != null && sChatInfo.length() != 0){
                obj = new JSONObject(sChatInfo);
            }
            else{
                obj = new JSONObject();
            }
        }catch (JSONException e) {
            // If the stored text does not parse, writing starts from an empty object, so the saved
            // file afterwards holds only this key.
            e.printStackTrace();
            obj = new JSONObject();
        }
        
        try {
            obj.put(key, value);
            // The cache is updated before the file is written, and whatever saveBytesToFile does,
            // the cache keeps the new value.
            this.intCache.put(key, value);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
        // Encodes with the platform default charset, the same one new String uses when reading.
        SystemUtils.saveBytesToFile(obj.toString().getBytes(), sFilePath);
    }
    
    /**
     * Same read-modify-write steps as putInt, updating stringCache instead.
     */
    public void putString(String key, String value){
        
        if(!isUserReady()){
            return;
        }
        
        String sFilePath = getFilePath();
        
        byte[] dataBuffer = SystemUtils.readFileBytes(sFilePath);
        String sChatInfo = null;
        if(dataBuffer != null){
            try{
                sChatInfo = new String(dataBuffer);
            }catch(Exception e){
            }
        }
        
        JSONObject obj = null;

        try{
            if(sChatInfo != null && sChatInfo.length() != 0){
                obj = new JSONObject(sChatInfo);
            }
            else{
                obj = new JSONObject();
            }
        }catch (JSONException e) {
            e.printStackTrace();
            obj = new JSONObject();
        }
        
        try {
            obj.put(key, value);
            this.stringCache.put(key, value);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
        SystemUtils.saveBytesToFile(obj.toString().getBytes(), sFilePath);
    }
    
    /**
     * Same steps as putInt for a Boolean; the value goes into boolCache.
     */
    public void putBoolean(String key, Boolean bValue){
        
        if(!isUserReady()){
            return;
        }
        
        String sFilePath = getFilePath();
        
        byte[] dataBuffer = SystemUtils.readFileBytes(sFilePath);
        String sChatInfo = null;
        if(dataBuffer != null){
            try{
                sChatInfo = new String(dataBuffer);
            }catch(Exception e){
            }
        }
        
        JSONObject obj = null;

        try{
            if(sChatInfo != null && sChatInfo.length() != 0){
                obj = new JSONObject(sChatInfo);
            }
            else{
                obj = new JSONObject();
            }
        }catch (JSONException e) {
            e.printStackTrace();
            obj = new JSONObject();
        }
        
        try {
            obj.put(key, bValue);
            this.boolCache.put(key, bValue);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
        SystemUtils.saveBytesToFile(obj.toString().getBytes(), sFilePath);
    }
    
    /**
     * Same steps as putInt for a Long; the value goes into longCache.
     */
    public void putLong(String key, Long lValue){
        
        if(!isUserReady()){
            return;
        }
        
        String sFilePath = getFilePath();
        
        byte[] dataBuffer = SystemUtils.readFileBytes(sFilePath);
        String sChatInfo = null;
        if(dataBuffer != null){
            try{
                sChatInfo = new String(dataBuffer);
            }catch(Exception e){
            }
        }
        
        JSONObject obj = null;

        try{
            if(sChatInfo != null && sChatInfo.length() != 0){
                obj = new JSONObject(sChatInfo);
            }
            else{
                obj = new JSONObject();
            }
        }catch (JSONException e) {
            e.printStackTrace();
            obj = new JSONObject();
        }
        
        try {
            obj.put(key, lValue);
            this.longCache.put(key, lValue);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
        SystemUtils.saveBytesToFile(obj.toString().getBytes(), sFilePath);
    }
}
