/*
 * Describes a network endpoint by IPv4 and IPv6 address strings, a port and a service name;
 * Annotation and BinaryAnnotation each hold one. No field is checked or parsed: addresses stay raw
 * strings and the port is a boxed Long that may be null.
 */
package app.trace.model;

import com.google.gson.annotations.Expose;

public class Endpoint {

    @Expose
    private String ipv4;
    @Expose
    private String ipv6;
    /**
     * Boxed Long, so an unset port stays null instead of becoming 0; with default Gson settings a
     * null field is left out of the JSON rather than written as zero.
     */
    @Expose
    private Long port;
    @Expose
    private String serviceName;

    /**
     * 
     * @return
     *     The ipv4
     */
    public String getIpv4() {
        return ipv4;
    }

    /**
     * 
     * @return
     *     The ipv6
     */
    public String getIpv6() {
        return ipv6;
    }

    /**
     * 
     * @return
     *     The port
     */
    public Long getPort() {
        return port;
    }

    /**
     * 
     * @return
     *     The serviceName
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * 
     * @param ipv4
     *     The ipv4
     */
    public void setIpv4(String ipv4) {
        this.ipv4 = ipv4;
    }

    /**
     * 
     * @param ipv6
     *     The ipv6
     */
    public void setIpv6(String ipv6) {
        this.ipv6 = ipv6;
    }

    /**
     * 
     * @param port
     *     The port
     */
    public void setPort(Long port) {
        this.port = port;
    }

    /**
     * 
     * @param serviceName
     *     The serviceName
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Each with* method sets one field and returns this, so new Endpoint().withIpv4(a).withPort(p)
     * fills one instance in a single expression.
     */
    public Endpoint withIpv4(String ipv4) {
        this.ipv4 = ipv4;
        return this;
    }

    public Endpoint withIpv6(String ipv6) {
        this.ipv6 = ipv6;
        return this;
    }

    public Endpoint withPort(Long port) {
        this.port = port;
        return this;
    }

    public Endpoint withServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

}
