package com.lannotor.eyed.home.message.entity;

public class ChatMsg {
}
