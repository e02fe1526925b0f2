// Stand-in for Baidu's location client (com.baidu.location.LocationClient): the code only declares one and never starts it.
package com.baidu.location;

public class LocationClient {
}
