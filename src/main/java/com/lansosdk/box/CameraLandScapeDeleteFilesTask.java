/*
 * Under the owner's recordLock, deletes each recorded segment file from disk and then empties
 * recordFiles, so other holders of the lock see no stale entries.
 */
package com.lansosdk.box;

final  class CameraLandScapeDeleteFilesTask implements Runnable {

    private LSOCameraLandScapeRunnable owner;

    CameraLandScapeDeleteFilesTask(LSOCameraLandScapeRunnable owner){
        this.owner=owner;
    }

    @Override
    public void run() {
        synchronized (owner.recordLock){
            for(int i=0;i<owner.recordFiles.size();i++){
                FileUtils2.deleteFile(owner.recordFiles.get(i).path);
            }
            owner.recordFiles.clear();
        }
    }
}
