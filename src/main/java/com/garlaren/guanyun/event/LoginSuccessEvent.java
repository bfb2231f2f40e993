package com.garlaren.guanyun.event;

// 登录成功广播
public class LoginSuccessEvent {
}
