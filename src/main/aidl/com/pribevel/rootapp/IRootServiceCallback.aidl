package com.pribevel.rootapp;

interface IRootServiceCallback {
    void rootMessage(String msg);
    void rootShowZixunDialog();
    void rootInitMessage(String msg, int len);
    void rootProcess(int process);
    void rootPay();
}
