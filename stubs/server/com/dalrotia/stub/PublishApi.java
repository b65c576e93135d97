package com.dalrotia.stub;

/** Server stand-in, the publishing API: login token, users, content items and their status, uploads. */
public class PublishApi {
    private final StubServer server;

    PublishApi(StubServer server) {
        this.server = server;
    }
}
