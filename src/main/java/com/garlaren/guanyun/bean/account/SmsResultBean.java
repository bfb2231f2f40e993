/*
 * Fieldless type used as the data of getSmsCode's BaseResult reply.
 */
package com.garlaren.guanyun.bean.account;

public class SmsResultBean {
}
