package com.brirara.classcirleforteacher.utils.xmpp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.DelayInformation;

/**
 * The <code>StringUtils2</code> class provides lots of utility methods to work with Strings.
 * 
 */
public class StringUtils2 {
	 /**
	  * SimpleDateFormat is not thread-safe. These shared instances are used without locking by
	  * formDateXMPP, parseDateXMPP2, formatTrendTime and formateDataOfflineMessageKey.
	  */
	 private static final SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 private static final SimpleDateFormat mTrendform = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
	
	/** * Replaces the wildcards %random%, %system%, %version%, %time%
	 * and %property{name}/% in resource.
	 * 
	 * @param resource of type String
	 * @return String */
	public static String modifyWildcards(String resource) {
		
		if(resource == null) {
			return "";
		}

		// Math.round(random*1000) gives 0 to 1000 inclusive.
		resource = resource.replace("%random%", "" + Math.round(Math.random() * 1000));
		resource = resource.replace("%system%", System.getProperty("os.name").replace(" ", ""));
		resource = resource.replace("%version%", System.getProperty("os.version").replace(" ", ""));

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		resource = resource.replace("%time%", sdf.format(cal.getTime()));
		// Each pass replaces the first "%property{" through the first "}/%". 10 and 3 are the
		// lengths of those markers. Example: "%property{user.home}/%" becomes the user.home value,
		// or "null" if it is unset. A "}/%" placed before "%property{" makes substring throw.
		while(resource.contains("%property{")) {
			if(resource.contains("%property{") && resource.contains("}/%")) {
				int indexofbeginning = resource.indexOf("%property{");
				int indexofending = resource.indexOf("}/%");

				String begin = resource.substring(0, indexofbeginning);
				String middle = System.getProperty(resource.substring(indexofbeginning + 10, indexofending));
				String end = resource.substring(indexofending + 3);

				resource = begin + middle + end;
			} else {
				// Stops when an opening marker has no terminator anywhere, leaving it unreplaced.
				break;
			}
		}

		return resource;
	}

	 public static String formDateXMPP(Date date) {
		 
		 return form.format(date);
	 }
	 
	 public static Date parseDateXMPP2(String timestamp) throws ParseException {
		
		 // Parses with the mTrendform pattern, not the XMPP one used by formDateXMPP, so it
		 // expects strings written by formatTrendTime.
		 return StringHelper.isText(timestamp)?mTrendform.parse(timestamp):null;
     }
	    
     public static String formatTrendTime(Date date) {
         // A null date formats the current time.
         return date == null?mTrendform.format(new Date(System.currentTimeMillis())):mTrendform.format(date);
     }
	    
     public static String formatDate(Date date) {
    	 String strData = null;
    	 if(date != null) {
    		SimpleDateFormat form = new SimpleDateFormat("HH:mm:ss");
        	Date currDate = new Date(System.currentTimeMillis());
        	// A date on today's day of the month and month gets the full date, all others get only
        	// HH:mm:ss.
        	if(currDate.getDate() == date.getDate() && currDate.getMonth() == date.getMonth()) {
        		form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	}
        	strData = form.format(date);
    	 } else {
    		 strData = null;
    	 }
    	return  strData;
     }
     
	 /**
	  * The key is the sender JID plus the delay stamp at minute precision, or the current time
	  * when there is no delay extension. Two messages from one sender in the same minute share a
	  * key.
	  */
	 public static String formateDataOfflineMessageKey(Message pakcet) {
		Date mTimestamp;
        DelayInformation mDelayinfo;
        PacketExtension pTime;
        pTime = pakcet.getExtension("delay", "urn:xmpp:delay");
        if (pTime instanceof DelayInformation) {
            mDelayinfo = (DelayInformation) pTime;
            mTimestamp = mDelayinfo.getStamp();
        } else {
            mTimestamp = new Date();
        }
		StringBuffer buf = new StringBuffer();
		buf.append(pakcet.getFrom());
		buf.append(mTrendform.format(mTimestamp));
		return buf.toString();
	}
	  

	 
	
	/**
	 * Remove resource of XMPP address (JID). Ex.:
	 * smith@..../Smack will return smith@...
	 * 
	 * @param XMPPAddress
	 *            XMPP user address (JID) (can be null)
	 * @return XMPP address (JID) without resource
	 */
	public static String parseBareAddress2(String XMPPAddress) {
		if (XMPPAddress == null) {
			return null;
		}
		int slashIndex = XMPPAddress.indexOf("/");
		if (slashIndex < 0) {
			return XMPPAddress;
		}
		// avoid returning an empty bare address
		if (slashIndex == 0) {
			return XMPPAddress;
		}

		return XMPPAddress.substring(0, slashIndex);
	}

	/**
	 * Returns the name part of XMPP address (JID). Ex.:
	 * smith@..../Smack will return smith
	 * 
	 * @param XMPPAddress
	 *            XMPP user address (JID) (can be null)
	 * @return XMPP address (JID) without the part from the last '@'
	 */
	public static String parseName(String XMPPAddress) {
		if (XMPPAddress == null) {
			return null;
		}
		// Uses the last '@', so "a@b/c@d" gives "a@b/c". A leading '@' or no '@' returns the input
		// unchanged.
		int atIndex = XMPPAddress.lastIndexOf("@");
		if (atIndex <= 0) {
			return XMPPAddress;
		}
		return XMPPAddress.substring(0, atIndex);
	}

	public static boolean isTrue(String s) {
		// Only the exact string "1" is true. The other checks never change the result.
		if (s != null && !s.equals("") && !s.equals("0") && s.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	// SHA-1 hash of the avatar data as hex string
	public static synchronized String toAvatarHash(byte[] photo) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		digest.update(photo);
		return StringUtils.encodeHex(digest.digest());
	}
}
