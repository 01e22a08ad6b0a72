/*
 * Carries a set of endpoint strings (IPPort, the URL_ fields and the two NotifyURL_ fields) plus
 * the Environment and NetworkOperator labels, each with a paired getter and setter. The
 * @XStreamAlias annotation sets the XML element name for this class when XStream processes
 * annotations. By default XStream takes the fields' element names from their declared names, so
 * the capitalized field names matter. Nothing is validated or combined, and each value is returned
 * exactly as it was set.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("IPPortInfo")
public class IPPortInfo implements Serializable {

    private String Environment;

    public String getEnvironment() {
        return Environment;
    }

    public void setEnvironment(String environment) {
        Environment = environment;
    }

    public String getIPPort() {
        return IPPort;
    }

    public void setIPPort(String iPPort) {
        IPPort = iPPort;
    }

    /**
     * Declared below its accessors; where a field sits in the class changes nothing for the getter
     * and setter, which read and write it directly.
     */
    private String IPPort;

    public String getURL_Discovery() {
        return URL_Discovery;
    }
    public String getURL_CandyHouseRule() {
        return URL_CandyHouseRule;
    }

    public void setURL_CandyHouseRule(String uRL_CandyHouseRule) {
        URL_CandyHouseRule = uRL_CandyHouseRule;
    }

    public void setURL_Discovery(String uRL_Discovery) {
        URL_Discovery = uRL_Discovery;
    }

    public String getURL_Points() {
        return URL_Points;
    }

    public void setURL_Points(String uRL_Points) {
        URL_Points = uRL_Points;
    }

    private String URL_Discovery;
    private String URL_CandyHouseRule;
    private String URL_Points;

    private String NetworkOperator;

    public String getNetworkOperator() {
        return NetworkOperator;
    }

    public void setNetworkOperator(String networkOperator) {
        NetworkOperator = networkOperator;
    }

    public String getURL_GrowthRecord() {
        return URL_GrowthRecord;
    }

    public void setURL_GrowthRecord(String uRL_GrowthRecord) {
        URL_GrowthRecord = uRL_GrowthRecord;
    }

    public String getURL_TeacherResource() {
        return URL_TeacherResource;
    }

    public void setURL_TeacherResource(String uRL_TeacherResource) {
        URL_TeacherResource = uRL_TeacherResource;
    }

    private String URL_GrowthRecord;
    private String URL_TeacherResource;

    public String getNotifyURL_Alipay() {
        return NotifyURL_Alipay;
    }

    public void setNotifyURL_Alipay(String notifyURL_Alipay) {
        NotifyURL_Alipay = notifyURL_Alipay;
    }

    public String getNotifyURL_WeChat() {
        return NotifyURL_WeChat;
    }

    public void setNotifyURL_WeChat(String notifyURL_WeChat) {
        NotifyURL_WeChat = notifyURL_WeChat;
    }

    /**
     * Both notify URLs are held as given; nothing here checks that they are well-formed URLs.
     */
    private String NotifyURL_Alipay;
    private String NotifyURL_WeChat;


}
