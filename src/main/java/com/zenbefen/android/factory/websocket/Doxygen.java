package com.zenbefen.android.factory.websocket;

/**
 * 该类是一个空类，仅仅提供JavaDoc
 */
abstract class Doxygen {
}
