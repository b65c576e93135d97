package com.dalrotia.stub;

/** Server stand-in, the community API: users, follows, friendships and requests, messages, spots, voting posts. */
public class CommunityApi {
    private final StubServer server;

    CommunityApi(StubServer server) {
        this.server = server;
    }
}
