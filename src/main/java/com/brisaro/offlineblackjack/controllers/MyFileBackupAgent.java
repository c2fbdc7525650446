/*
 * Backs up and restores one app file through the Android backup service. onCreate registers a
 * FileBackupHelper for the file named by the fileName string resource. onBackup and onRestore run
 * the helper's work inside a block synchronized on App.lock, so they never overlap any other block
 * that holds that same lock.
 */
package com.brisaro.offlineblackjack.controllers;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;

import java.io.IOException;

import unnamed.DebugLog;

public class MyFileBackupAgent extends BackupAgentHelper {
    @Override
    public void onCreate() {

        FileBackupHelper fileBackupHelper =
                new FileBackupHelper(this, getResources().getString(R.string.fileName));
        // The helper's data is keyed by this name, so restore only hands it data saved under the
        // same key.
        addHelper("myfiles", fileBackupHelper);
        DebugLog.logDebug("skata", "onCreate");
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
                         ParcelFileDescriptor newState) throws IOException {
        DebugLog.logDebug("skata", "onCreate");
        synchronized (App.lock) {
            super.onBackup(oldState, data, newState);
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode,
                          ParcelFileDescriptor newState) throws IOException {
        DebugLog.logDebug("skata", "onCreate");
        synchronized (App.lock) {
            super.onRestore(data, appVersionCode, newState);
        }
    }
}
