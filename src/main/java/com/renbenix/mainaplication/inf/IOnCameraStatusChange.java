/*
 * Listener for camera status changes, each reported as an event type, a status code and a
 * description. The STATUS_ constants name codes only by their number: 200, and 100 to 128 without
 * 104.
 */
package com.renbenix.mainaplication.inf;

public interface IOnCameraStatusChange {
    int STATUS_200 = 200;
    int STATUS_100 = 100;
    int STATUS_101 = 101;
    int STATUS_102 = 102;
    int STATUS_103 = 103;
    int STATUS_105 = 105;
    int STATUS_106 = 106;
    int STATUS_107 = 107;
    int STATUS_108 = 108;
    int STATUS_109 = 109;
    int STATUS_110 = 110;
    int STATUS_111 = 111;
    int STATUS_112 = 112;
    int STATUS_113 = 113;
    int STATUS_114 = 114;
    int STATUS_115 = 115;
    int STATUS_116 = 116;
    int STATUS_117 = 117;
    int STATUS_118 = 118;
    int STATUS_119 = 119;
    int STATUS_120 = 120;
    int STATUS_121 = 121;
    int STATUS_122 = 122;
    int STATUS_123 = 123;
    int STATUS_124 = 124;
    int STATUS_125 = 125;
    int STATUS_126 = 126;
    int STATUS_127 = 127;
    int STATUS_128 = 128;



    void onStatusChanged(int eventType, int statusCode, String description);
}
