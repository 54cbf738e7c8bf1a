package com.obvelix.three.callback;

/**
 * Interface for when users click on the dialog box
 */

public interface DialogCallback {
    /**
     * login dialog
     * @param userName username
     * @param userPwd   password
     */
    void clickUserLogin(String userName,String userPwd);

    /**
     * login dialog
     * @param userName    username
     * @param userPwd     password
     */
    void clickRegister(String userName,String userPwd);

    /**
     * login dialog
     */
    void clickFBLogin();

    /**
     * login dialog
     */
    void clickGGLogin();

    /**
     * login dialog
     */
    void clickVTLogin();

    /**
     * login dialog
     */
    void clickChange();

    /**
     * cancel update
     */
    void cancelUpdate();
}
