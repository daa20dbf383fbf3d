/*
 * Moves files between the device and the server over HttpURLConnection. uploadFile streams one
 * local file as a multipart/form-data POST to the app's /Upload/File endpoint and returns the
 * response text. downFile fetches a URL into a local file unless that file already exists. Both
 * copy in 1024-byte chunks.
 */
package com.brirara.classcirleforteacher.utils;

import com.brirara.classcirleforteacher.application.ClassCirleApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUploadUtil {
	/**
	 * Returns the trimmed response body. Returns null when pathFile is not a regular file or any
	 * step throws; the exception is only printed.
	 */
	public String uploadFile(String pathFile){
		DataOutputStream ds = null;
		FileInputStream fStream = null;
		HttpURLConnection con = null;
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			// Each part opens with "--" plus the boundary and a CRLF. The body closes with "--"
			// plus the boundary plus "--", so the header's boundary value must match these lines
			// exactly.
			String boundary = "*****";
			File file = new File(pathFile);
			if (file.isFile()) {
				URL url = new URL(ClassCirleApplication.getAddressIp() + "/Upload/File");
				con = (HttpURLConnection) url
						.openConnection();
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false); // Don't use a cached copy.
				con.setRequestMethod("POST");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);
				// Create a new output stream to write to the server
				ds = new DataOutputStream(con.getOutputStream());
				// The part header is the opening boundary line, then a Content-Disposition naming
				// the field info and the file's own name, then an empty line before the raw bytes.
				ds.writeBytes(twoHyphens + boundary + end);
				ds.writeBytes("Content-Disposition: form-data; "
						+ "name=\"info\";" + "filename=\"" + file.getName() + "\""
						+ end);
				ds.writeBytes(end);
				// Open a stream to read the file
				fStream = new FileInputStream(pathFile);
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int length = 0;
				while ((length = fStream.read(buffer)) != -1) {
					ds.write(buffer, 0, length);
				}
				ds.writeBytes(end);
				// This closing delimiter marks the end of the multipart body.
				ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
				fStream.close();
				ds.flush();
				// Reading the response completes the request. Each byte is appended as one char,
				// with no charset decoding.
				InputStream is = con.getInputStream();
				int ch;
				StringBuffer b = new StringBuffer();
				while ((ch = is.read()) != -1) {
					b.append((char) ch);
				}
				is.close();
				ds.close();
				return b.toString().trim();
			}
		} catch (Exception e) {
			System.out.println(e);
		} finally {
			try {
				if (fStream != null) {
					fStream.close();
				}
				if (ds != null) {
					ds.close();
				}
			} catch (IOException e) {
				System.out.println(e);
			}
			if (con != null) {
				con.disconnect();
			}
		}
		return null;
	}
	
	/**
	 * Returns 1 when the target already exists and nothing is fetched, and 0 after a finished
	 * copy. Returns -1 when the copy fails and the partial file is removed, or when opening the
	 * connection throws.
	 */
	public int downFile(String urlStr,String path,String fileName){

        OutputStream output = null;
        int downStateFlag = -1;
        // path and fileName are joined without a separator, so path needs a trailing slash. For
        // example, "/sdcard/x/" and "a.png" give "/sdcard/x/a.png".
        File isfile = new File(path+fileName);
        if(isfile.exists()){
        	downStateFlag = 1;
        }else{
        	 try {
        		 
                 URL url = new URL(urlStr);
                 HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

                 InputStream input = urlConn.getInputStream();
                 File fil = null;
                 try {
                     File dir = new File(path);     
                     dir.mkdirs();
                     fil = new File(path+fileName);
                     fil.createNewFile();
                     output = new FileOutputStream(fil);
                     byte[] buffer = new byte[1024];
                     int len;

                     while ((len = input.read(buffer)) != -1) {

                         output.write(buffer,0,len);
                     }

                     output.flush();
                 } catch (Exception e1) {
                     e1.printStackTrace();
                     if (fil != null) {
                         fil.delete();
                         fil = null;
                     }
                 } finally{
                     try {
                         input.close();
                         output.close();
                     } catch (Exception e2) {
                         e2.printStackTrace();
                     }
                 }
                 
                 if(fil == null){
                	 downStateFlag = -1;
                 }else{
                	 downStateFlag = 0;
                 }

             } catch (IOException e) {
                 e.printStackTrace();
             }
        	
        }
        return downStateFlag;
	}
}
