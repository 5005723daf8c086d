/*
 * Plain holder for the QR code image address and the chat account name that ContactUsActivity
 * reads and shows. Gson fills the fields from the response by name; nothing calls the setters.
 */
package com.food.house.business.mine.model;

public class AboutUsInfo {
    private String qrCodeImage;
    private String webChatAccount;

    public String getQrCodeImage() {
        return qrCodeImage;
    }

    public void setQrCodeImage(String qrCodeImage) {
        this.qrCodeImage = qrCodeImage;
    }

    public String getWebChatAccount() {
        return webChatAccount;
    }

    public void setWebChatAccount(String webChatAccount) {
        this.webChatAccount = webChatAccount;
    }
}
