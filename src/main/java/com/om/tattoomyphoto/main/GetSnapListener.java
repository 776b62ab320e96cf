package com.om.tattoomyphoto.main;

/**
 * Told when a sticker is picked: id_URL names it, type is its colour type, and an empty
 * pathByte means id_URL is a drawable name.
 */
public interface GetSnapListener {
    void onSnapFilter(String id_URL, String type, String pathByte);
}
