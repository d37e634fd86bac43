package com.norranix.listenme.app;

//[注解]自定义布局管理器，预留，暂未使用
public class MyLayoutManager {
}
