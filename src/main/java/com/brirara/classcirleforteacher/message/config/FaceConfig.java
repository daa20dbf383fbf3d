package com.brirara.classcirleforteacher.message.config;

import java.util.HashMap;

/**
 * 表情转换类
 */
public class FaceConfig {
    /**
     * Rebuilt on every getFaceConfig call, so it only holds the last map handed out.
     */
    private HashMap<String, String> faceConfig;

    /**
     * source, replace, replaceNew and html are parallel arrays: index i in each names the same
     * face, 18 entries each. Add or remove faces in all four together.
     */
    private String []source  = new String[]{
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-0.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-1.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-2.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-3.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-4.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-5.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-6.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-7.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-8.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-9.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-10.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-11.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-12.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-13.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-14.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-15.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-16.gif' />",
            "<img src= 'http://static.emotions.example/Images/mbox/emotion/1-17.gif' />"};
    private String []replace = new String[]{
            "[哈哈]","[嘿嘿]","[囧笑]","[得意]","[害怕]","[冷笑]",
            "[无视]","[生气]","[委屈]","[嘻嘻]","[捂脸]","[抠鼻]",
            "[贱笑]","[这]","[大哭]","[冷汗]","[憨笑]","[白眼]",
    };
    /**
     * Regex-escaped forms of replace, for use as a pattern in String.replaceAll, where an
     * unescaped '[' would start a character class.
     */
    private String []replaceNew = new String[]{
            "\\[哈哈\\]","\\[嘿嘿\\]","\\[囧笑\\]","\\[得意\\]","\\[害怕\\]","\\[冷笑\\]",
            "\\[无视\\]","\\[生气\\]","\\[委屈\\]","\\[嘻嘻\\]","\\[捂脸\\]","\\[抠鼻\\]",
            "\\[贱笑\\]","\\[这\\]","\\[大哭\\]","\\[冷汗\\]","\\[憨笑\\]","\\[白眼\\]",
    };
    private String []html = new String[]{
            "<img src='face01'/>","<img src='face02'/>","<img src='face03'/>","<img src='face04'/>",
            "<img src='face05'/>","<img src='face06'/>","<img src='face07'/>","<img src='face08'/>",
            "<img src='face09'/>","<img src='face10'/>","<img src='face11'/>","<img src='face12'/>",
            "<img src='face13'/>","<img src='face14'/>","<img src='face15'/>","<img src='face16'/>",
            "<img src='face17'/>","<img src='face18'/>",
    };

    public String[] getSource() {
        return source;
    }

    /**
     * Maps each source img tag to its bracket code, e.g. source[0] to "[哈哈]". Indexes replace by
     * source.length, so a shorter replace array throws ArrayIndexOutOfBoundsException.
     */
    public HashMap<String, String> getFaceConfig() {
        faceConfig = new HashMap<String, String>();
        for(int i=0;i<source.length;i++){
            faceConfig.put(source[i],replace[i]);
        }
        return faceConfig;
    }

    /**
     * These getters return the arrays themselves, so a caller's writes change this instance.
     */
    public String []getHtml(){
        return html;
    }

    public String[] getReplace() {
        return replace;
    }

    public String[] getReplaceNew() {
        return replaceNew;
    }
}
