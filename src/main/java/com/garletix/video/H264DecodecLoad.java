/*
 * Copies a native decoder library bundled under the classpath folder /h264lib into a directory on
 * disk and loads it into the JVM with System.load. The directory is created first if missing; each
 * named library is then copied, loaded and its copy deleted.
 */
package com.garletix.video;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class H264DecodecLoad {
	private static Logger loger;
	
    public static void load()
    {
    	load("");
   }
    
    public static void load(String libDir)
    {
    	loger = Logger.getLogger("H264DecodecLoad.load");
    	// libNum must equal the number of names assigned below, since the loop visits every slot.
    	int libNum = 1;
    	String[] fileNames=new  String[libNum];
    	fileNames[0] = "libffmpeg.so";
    	String mDirPath = libDir;
    	String path = "/h264lib";

        File fileDir = new File(mDirPath + "/");
        if(!fileDir.exists())
        {
        	try
        	{
        	  boolean mkdirRet = fileDir.mkdirs();
              loger.log(Level.INFO, "mkdirs("+mDirPath+") return " + mkdirRet);
              
              // If the directory cannot be created, nothing can be loaded: the caller is told.
              if(!mkdirRet)
            	  throw new UnsatisfiedLinkError("mkdirs("+mDirPath+") failed");
        	}
            catch (Exception e) {
            	// Only Exceptions from mkdirs land here; the UnsatisfiedLinkError thrown above is
            	// an Error and reaches the caller.
            	loger.log(Level.WARNING, "createFile failed");
            }
        }       
    
        // Copy each library from the classpath into libDir, load it, then remove the copy
        for(int i = 0; i < fileNames.length;++i)
        {
        	String classPathForFindFile   = path+"/"+fileNames[i];
        	// For libDir /tmp this is /tmp/libffmpeg.so, while the resource path above is
        	// /h264lib/libffmpeg.so.
        	String classPathForLinkLibrary= mDirPath+"/"+fileNames[i];
        	File libFile = new File(classPathForLinkLibrary);
        	
	        try {
	        	if(!libFile.exists())
	        	{
	        		boolean createRet = libFile.createNewFile();
	              
	              loger.log(Level.INFO, "create file:" +createRet);
	        	}
	                       
	                try (InputStream inputstream = H264DecodecLoad.class.getResourceAsStream(classPathForFindFile);
	                     OutputStream outputstream = new FileOutputStream(libFile)) {
	                int count = 0;
	                byte[] arrayOfByte = new byte[4096];
	                        
	                // Copies in 4096-byte chunks until read returns -1; try-with-resources closes
	                // both streams even if copying fails.
	                while ((count = inputstream.read(arrayOfByte)) != -1)
	                	outputstream.write(arrayOfByte, 0, count);
	                        
	                }
	        } catch (Exception e) {
	            // A failed copy is only logged, so a missing or partial file shows up as an error
	            // from System.load below.
	            loger.log(Level.WARNING, "there are some error in the read file!!");
	        }
	       
	        loger.log(Level.INFO, "loading " + classPathForLinkLibrary);
	        System.load(classPathForLinkLibrary);
	        // The loaded library stays in use by the JVM after its file copy is removed.
	        libFile.delete();
        }	    
    }
}
