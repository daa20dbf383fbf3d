package com.brirara.classcirleforteacher.module_provider;

/**
 * One row of the notification list, keyed by the pair teacherid and fromuserid. A fromuserid of
 * "0" marks the system-notice row; the four counts are kept separately per kind.
 */
public class NotifyBean {
    private String teacherid;
    private String name;
    private String photo;
    private String fromuserid;
    private int systemcount;
    private int workcount;
    private int questioncount;
    private int messagecount;
    /**
     * Written only when a row is first inserted; no update path in NotifyDAO changes lasttime
     * afterwards.
     */
    private String lasttime;
    private String lastcontent;

    /**
     * Leaves every string null and every count 0. The save paths that call getLastcontent().trim()
     * need lastcontent set first.
     */
    public NotifyBean() {
    }

    /**
     * Arguments are stored as given. lasttime stays a string and is never parsed here.
     */
    public NotifyBean(String teacherid, String name, String photo,
                      String fromuserid, int systemcount, int workcount,
                      int questioncount, int messagecount, String lasttime, String lastcontent) {
        this.teacherid = teacherid;
        this.name = name;
        this.photo = photo;
        this.fromuserid = fromuserid;
        this.systemcount = systemcount;
        this.workcount = workcount;
        this.questioncount = questioncount;
        this.messagecount = messagecount;
        this.lasttime = lasttime;
        this.lastcontent = lastcontent;
    }

    /**
     * @return the teacherid
     */
    public String getTeacherid() {
        return teacherid;
    }

    /**
     * @param teacherid the teacherid to set
     */
    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the photo
     */
    public String getPhoto() {
        return photo;
    }

    /**
     * @param photo the photo to set
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * @return the fromuserid
     */
    public String getFromuserid() {
        return fromuserid;
    }

    /**
     * @param fromuserid the fromuserid to set
     */
    public void setFromuserid(String fromuserid) {
        this.fromuserid = fromuserid;
    }

    /**
     * @return the systemcount
     */
    public int getSystemcount() {
        return systemcount;
    }

    /**
     * @param systemcount the systemcount to set
     */
    public void setSystemcount(int systemcount) {
        this.systemcount = systemcount;
    }

    /**
     * @return the workcount
     */
    public int getWorkcount() {
        return workcount;
    }

    /**
     * @param workcount the workcount to set
     */
    public void setWorkcount(int workcount) {
        this.workcount = workcount;
    }

    /**
     * @return the questioncount
     */
    public int getQuestioncount() {
        return questioncount;
    }

    /**
     * @param questioncount the questioncount to set
     */
    public void setQuestioncount(int questioncount) {
        this.questioncount = questioncount;
    }

    /**
     * @return the messagecount
     */
    public int getMessagecount() {
        return messagecount;
    }

    /**
     * @param messagecount the messagecount to set
     */
    public void setMessagecount(int messagecount) {
        this.messagecount = messagecount;
    }

    /**
     * @return the lasttime
     */
    public String getLasttime() {
        return lasttime;
    }

    /**
     * @param lasttime the lasttime to set
     */
    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    /**
     * @return the lastcontent
     */
    public String getLastcontent() {
        return lastcontent;
    }

    /**
     * @param lastcontent the lastcontent to set
     */
    public void setLastcontent(String lastcontent) {
        this.lastcontent = lastcontent;
    }

}
