package com.torritro.f.ch.bleLogger.mail;

public class SendMailUtil {
}
