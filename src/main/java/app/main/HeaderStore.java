/*
 * Keeps one wrapped object in target, and each method casts it to the type that method needs. The
 * list built by constructor index 6 serves the header methods. The torch quirk serves
 * shouldUseFlashModeTorch, a camera controller serves flushPending, event storage serves execute,
 * and a pending runnable serves onSuccess. A method called on an instance built around another
 * type fails with ClassCastException. The header methods share one flat layout: index 2k holds a
 * name and index 2k+1 holds its trimmed value. build passes that layout to HttpHeaders.
 */
package app.main;

import accessibility.AccessibilityNode;
import accessibility.NodeProviderWrapper;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk;
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;
import androidx.camera.camera2.internal.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk;

import camera.CameraController;


import common.CameraModes;
import app.camera2.StringJoiner;

import coroutineimpl.ContinuationBase;

import device.QuirkRegistry;

import eventstore.EventDatabase;
import eventstore.EventStorage;

import executor.PendingRunnable;

import flow.Collector;

import futures.Listener;

import http.HttpHeaders;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import jvm.Intrinsics;

import lang.Unit;

import quirk.CameraQuirks;

import runtime.ProgressionUtil;

import support.CameraLogger;
import support.HeaderChecks;

import sync.Observer;

import text.StringUtils;

/**
 * Multi-purpose holder whose role (header list, quirk lookup, location collector and others)
 * depends on the constructor used and the object it wraps.
 */
public class HeaderStore implements Collector, Observer, Listener {

  public final Object target;

  public HeaderStore(Object target) {
    this.target = target;
  }

  /**
   * Index 6 creates the empty name/value list used by the header methods. Index 9 wraps this
   * instance in a node provider. Any other index takes SmallDisplaySizeQuirk from the shared
   * registry.
   */
  public HeaderStore(int index) {
    switch (index) {
      case 6:
        target = new ArrayList<>(20);
        return;

      case 9:
        target = new NodeProviderWrapper(this);
        return;

      default:
        target = (SmallDisplaySizeQuirk) QuirkRegistry.quirks.get(SmallDisplaySizeQuirk.class);
    }
  }

  /**
   * Index 5 keeps the torch quirk read by shouldUseFlashModeTorch; any other index keeps
   * CaptureSessionOnClosedNotCalledQuirk.
   */
  public HeaderStore(CameraQuirks cameraQuirks, int index) {
    switch (index) {
      case 5:
        target = (TorchFlashRequiredFor3aUpdateQuirk) cameraQuirks.get(TorchFlashRequiredFor3aUpdateQuirk.class);
        break;

      default:
        target = (CaptureSessionOnClosedNotCalledQuirk) cameraQuirks.get(CaptureSessionOnClosedNotCalledQuirk.class);
    }
  }

  public AccessibilityNode findDescriptor(int position) {
    return null;
  }

  public AccessibilityNode findFallbackDescriptor(int position) {
    return null;
  }

  @Override
  public void onError(Throwable error) {
  }

  /**
   * Runs both HeaderChecks calls before append2, so the list changes only after both checks have
   * returned.
   */
  public void add(String name, String value) {
    Intrinsics.checkNotNullParameter(name, "name");
    Intrinsics.checkNotNullParameter(value, "value");
    HeaderChecks.checkName(name);
    HeaderChecks.checkValue(value, name);
    append2(name, value);
  }

  /**
   * Always appends the name first and the value second, which keeps the even/odd pairing that
   * getLastValue and removeAll depend on; only the value is trimmed.
   */
  public void append2(String name, String value) {
    Intrinsics.checkNotNullParameter(name, "name");
    Intrinsics.checkNotNullParameter(value, "value");
    ArrayList names = (ArrayList) target;
    names.add(name);
    names.add(StringUtils.trim(value).toString());
  }

  /**
   * Splits at the colon the search finds, so "Host: a" is stored as "Host" and "a" after trimming.
   * When no colon is found, a leading ':' is dropped and the rest is stored under an empty name;
   * any other line is stored whole under an empty name.
   */
  public void addLine(String line) {
    int colon = StringUtils.indexOf(line, ':', 1, 4);
    if (colon != -1) {
      String name = line.substring(0, colon);

      String value = line.substring(colon + 1);
      append2(name, value);
    } else {
      if (line.charAt(0) == ':') {
        String value = line.substring(1);
        append2("", value);
      } else {
        append2("", line);
      }
    }
  }

  /**
   * toArray makes a new array, so later changes to this store do not alter the array handed to
   * HttpHeaders.
   */
  public HttpHeaders build() {
    return new HttpHeaders((String[]) ((ArrayList) target).toArray(new String[0]));
  }

  /**
   * Walks the names from the last pair backwards and compares them case-insensitively, so the most
   * recently added match wins. For example, with [A,1,B,2,a,3] a lookup of "A" starts at i=4,
   * matches "a" and returns "3". It returns null when nothing matches.
   */
  public String getLastValue(String name) {
    Intrinsics.checkNotNullParameter(name, "name");
    ArrayList header = (ArrayList) target;
    int i = header.size() - 2;
    // Last name index reached when stepping down by 2 from the end towards 0
    int last = ProgressionUtil.lastElement(i, 0, -2);

    // A range with no pair to visit counts as no match.
    if (last > i) {
      return null;
    } else {
      while (!name.equalsIgnoreCase((String) header.get(i))) {
        // Gives up once the pair at index last has been checked without a match.
        if (i == last) {
          return null;
        }

        i -= 2;
      }

      return (String) header.get(i + 1);
    }
  }

  /**
   * Runs the wrapped runnable whatever the result is.
   */
  @Override
  public void onSuccess(Object result) {
    ((PendingRunnable) target).run();
  }

  /**
   * The first remove drops the name and the second drops the value that shifted into its slot.
   * Stepping i back by 2 makes the pair that moved into i the next one checked. For example,
   * [A,1,A,2] removes index 0 twice, and i goes to -2 and then 0, so both pairs go.
   */
  public void removeAll(String name) {
    Intrinsics.checkNotNullParameter(name, "name");

    for (int i = 0; i < ((ArrayList) target).size(); i += 2) {
      if (name.equalsIgnoreCase((String) ((ArrayList) target).get(i))) {
        ((ArrayList) target).remove(i);
        ((ArrayList) target).remove(i);
        i -= 2;
      }
    }
  }

  public boolean onCommand(int id, int action, Bundle arguments) {
    return false;
  }

  /**
   * Returns true only when a quirk is present and either the SDK is below 28 or
   * CameraModes.resolve(modes, 5) does not give 5. A null target gives false. The result is logged
   * either way.
   */
  public boolean shouldUseFlashModeTorch() {
    TorchFlashRequiredFor3aUpdateQuirk quirk = (TorchFlashRequiredFor3aUpdateQuirk) target;

    boolean resultBool = false;

    if (quirk != null) {
      boolean isPostCupcake;
      if (Build.VERSION.SDK_INT < 28) {
        isPostCupcake = false;
      } else {
        isPostCupcake = false;
        int[] modes = quirk.a;

        if (CameraModes.resolve(modes, 5) == 5) {
          isPostCupcake = true;
        }
      }

      if (!isPostCupcake) {
        resultBool = true;
      }
    }

    CameraLogger.debug("UseFlashModeTorchFor3aUpdate", "shouldUseFlashModeTorch: " + resultBool);
    return resultBool;
  }

  /**
   * getAndSet(null) under the lock takes the pending mode and clears it at the same time, so a
   * repeated flush does nothing. applyMode runs only when a mode was pending and it differs from
   * currentMode.
   */
  public void flushPending() {
    CameraController controller = (CameraController) target;

    AtomicReference pending;
    pending = controller.pendingMode;

    synchronized (pending) {
      Integer oldPending = (Integer) controller.pendingMode.getAndSet(null);
      if (oldPending != null && oldPending.intValue() != controller.currentMode()) {
        controller.applyMode();
      }
    }
  }

  /**
   * Deletes all events rows with timestamp_ms older than the current time minus maxAge and returns
   * the count. For example, at time 10000 with maxAge 3000, rows before 7000 are deleted.
   * endTransaction commits only if setTransactionSuccessful was reached, so a failing delete is
   * rolled back.
   */
  @Override
  public Object execute() {
    EventStorage storage = (EventStorage) target;

    EventDatabase helper = (EventDatabase) storage;
    long expirationTime = helper.clock.getTime() - helper.config.maxAge;
    SQLiteDatabase db = helper.getDatabase();
    db.beginTransaction();

    try {
      int rowsAffected = db.delete(
        "events",
        "timestamp_ms < ?",
        new String[]{String.valueOf(expirationTime)}
      );

      db.setTransactionSuccessful();
      return rowsAffected;
    } finally {
      db.endTransaction();
    }
  }
}
