/*
 * Stand-in for the Janus client SDK's JanusConfImpl (closed fork of the Janus mobile SDK, not served): the server
 * URL and the plugin a session attaches to.
 */
package com.github.helloiampau.janusclientsdk;

public class JanusConfImpl {
    private String url;
    private String plugin;

    public void url(String url) {
        this.url = url;
    }

    public String url() {
        return url;
    }

    public void plugin(String plugin) {
        this.plugin = plugin;
    }

    public String plugin() {
        return plugin;
    }
}
