/*
 * Plain package-private holder of an audio frame header's codec id and flags, set field by field.
 */
package com.telvozo.cloud.intercom.manager;

/**
 * Fields of the 16-byte header sent before each audio frame: codec id (bytes 0-1, little-endian)
 * and flags (byte 2).
 */
final class AudioFrameHeader {
    short codecId;
    byte flags;
}
