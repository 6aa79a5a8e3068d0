/*
 * Contract for a stored recording: its ids, sample rate, waveform, metadata, rhythm class, file
 * path, deletion and sync flags, plus conversion to Android ContentValues.
 */
package com.evdabex.ecg.core.model;

import android.content.ContentValues;

import java.util.Map;

import rhythm.RhythmClass;

public interface RecordEntity {
  String getSessionId();

  String getUserId();

  float getSampleRate();

  EcgWaveform getDevice();

  boolean isDeleted();

  Map<String, String> getMetadata();

  String getTitle();

  String getTimestamp();

  RhythmClass getRhythmType();

  String getFilePath();

  boolean isSynced();

  ContentValues toContentValues();
}
