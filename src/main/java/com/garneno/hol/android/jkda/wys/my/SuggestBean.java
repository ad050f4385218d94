package com.garneno.hol.android.jkda.wys.my;

/**
 * One feedback entry: the user's text and the reply to it.
 */
public class SuggestBean {
    private String suggestId;
    private String suggestContent;
    private String messageContent;

    public String getSuggestId() {
        return suggestId;
    }

    public String getSuggestContent() {
        return suggestContent;
    }

    public String getMessageContent() {
        return messageContent;
    }

    /**
     * messageContent is the only field with a setter, so the reply text can be replaced on the
     * client.
     */
    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }
}
