/*
 * Reads a raw Android resource into a byte array and closes input streams, logging I/O errors
 * instead of throwing them.
 */
package com.syverio.gcl.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class ResourcesUtil {

	public static byte[] getRawResource(Context context, int resourceId) {
		
		InputStream is = context.getResources().openRawResource(resourceId);
		 byte[] totalBytes = null;
        try {
            // Reads 1024-byte chunks and grows the result by copying into a new array each time,
            // e.g. a 2500-byte resource yields arrays of 1024, 2048 and 2500 bytes.
            byte[] bytes = new byte[1024];
            int bytesRead = is.read(bytes);
            while(bytesRead != -1) {
            	if(totalBytes == null) {
            		totalBytes = new byte[bytesRead];
            		System.arraycopy(bytes, 0, totalBytes, 0, bytesRead);
            	} else {
            		byte[] temp = new byte[totalBytes.length + bytesRead];
            		System.arraycopy(totalBytes, 0, temp, 0, totalBytes.length);
            		System.arraycopy(bytes, 0, temp, totalBytes.length, bytesRead);
            		totalBytes = temp;
            	}
            	bytesRead = is.read(bytes);
            }

        } catch (IOException e) {
            Utilities.log("ResourcesUtil", "Problem processing resource [" + resourceId + "]", e);
        } finally {
        	closeInputStream(is);
        }
        // Null if the resource is empty or the first read fails; a failure on a later read returns
        // the bytes gathered so far.
        return totalBytes;
	}
	
	public static void closeInputStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				Utilities.log("ResourcesUtil", "Problem closing input stream", e);
			}
		}
	}

}
