/*
 * Lets the current activity pick or shoot pictures, uploads each one as its own request and
 * reports the resulting list to a single callback. chooseAndUploadPictures stores the bucket and
 * callback, clears the shared SavedPicPath list and map and shows the picker. The host activity
 * must forward its onActivityResult here, which turns the result into preview entries, starts the
 * uploads and records the list. completedResponse counts down pendingUploads, writes each uploaded
 * URL into the matching saved entry or drops failed ones, and at zero hides the progress dialog
 * and calls back. All this state lives in one shared instance, so a new choose call replaces the
 * bucket and callback of an earlier one.
 */
package com.cyrotec.app.mass.web.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.fetchers.DataResponse;
import com.cyrotec.app.fetchers.api.IAPICallback;
import com.cyrotec.app.fetchers.api.IAPIRequest;
import com.cyrotec.app.mass.api.PublishPictureUploadApi;
import com.cyrotec.app.mass.apiEntity.VideoPicPreviewEntity;
import com.cyrotec.app.mass.manager.TakePhotoManager;
import com.cyrotec.app.mass.web.R;
import com.cyrotec.app.plugin.common.entity.SavedPicPath;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.view.ChooseTakePictureMethodDialogNewStyle;
import com.cyrotec.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FileUploadManager implements IAPICallback {

   private static FileUploadManager instance;

   /**
    * Created on first call; later calls get the same instance and with it the same pending count
    * and callback.
    */
   public static FileUploadManager getInstance() {
      if (instance == null) {
         instance = new FileUploadManager();
      }
      return instance;
   }

   private PublishPictureUploadApi.PublishPictureUploadResponse uploadResponse;
   private PublishPictureUploadApi.PublishPictureUploadRequest uploadRequest;
   private String bucket;
   private UploadFileCallback uploadCallback;

   public void onActivityResult(int requestCode, int resultCode, Intent data) {

      // A cancelled pick does nothing, so the upload callback is never called for it.
      if (resultCode != Activity.RESULT_CANCELED) {
         switch (requestCode) {
            case ChooseTakePictureMethodDialogNewStyle.REQUEST_TAKE_PHOTO:
            case ChooseTakePictureMethodDialogNewStyle.REQUEST_GALLERY:

               // A null or empty result is treated as a compression failure: a toast is shown and
               // the callback is not called.
               List<VideoPicPreviewEntity> photoList = TakePhotoManager.getInstance().handlerTakePhoto(requestCode, data, BaseYMTApp.getApp().getCurrentActivity(),null);
               if(photoList != null && photoList.size() != 0){
                  handlePhotoList(photoList);
               }else{
                  ToastUtil.showInCenter(BaseYMTApp.getApp().getString(R.string.pic_compress_fail));
               }
               break;
            default:
               break;
         }
      }

   }

   private void handlePhotoList(List<VideoPicPreviewEntity> photoList) {
      if (photoList == null || photoList.size() <= 0) return;
      uploadPictures(photoList);
      // The stored list is what completedResponse searches by pre_url and what the final callback
      // receives.
      SavedPicPath.getInstance().setVideo_pic_url((ArrayList<VideoPicPreviewEntity>) photoList);
   }

   public void uploadPictures(List<VideoPicPreviewEntity> photoList) {
      // The dialog is shown once up front and again for each picture.
      if (photoList.size() > 0) {
         DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());
      }
      for(VideoPicPreviewEntity f:photoList){

         DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());
         // Only file type 0 is uploaded and counted; example: types 0, 1, 0 give two requests and
         // pendingUploads 2.
         if(f.getFile_type() == 0) {
            uploadRequest = new PublishPictureUploadApi.PublishPictureUploadRequest();
            uploadRequest.picFilePath = f.getPre_url();
            // An empty bucket leaves the request's bucket unset; JsScope's first uploadFile passes
            // "".
            if(!TextUtils.isEmpty(bucket)){
               uploadRequest.bucket = bucket;
            }

            BaseYMTApp.getApp().getApiManager().fetch(uploadRequest, this);
            pendingUploads++;
         }

      }
      // If nothing was sent, the callback fires at once with the input list rather than the saved
      // list.
      if (pendingUploads == 0) {
         DialogHelper.dismissProgressDialog();
         if (uploadCallback != null) {
            uploadCallback.onCompleteUpload(photoList);
         }
      }

   }

   /**
    * Upload requests still waiting for completedResponse; the last response to arrive triggers the
    * callback.
    */
   int pendingUploads;

   /**
    * Nothing happens here; all upload handling is in completedResponse.
    */
   @Override
   public void receivedResponse(IAPIRequest iapi, DataResponse dataResponse) {


   }

   @Override
   public void completedResponse(IAPIRequest iapi, DataResponse dataResponse) {
      if (iapi instanceof PublishPictureUploadApi.PublishPictureUploadRequest) {
         // Decremented before checking success, so failed uploads also count toward completion.
         pendingUploads--;
         if(dataResponse.success){
            uploadResponse = (PublishPictureUploadApi.PublishPictureUploadResponse) dataResponse.responseData;
            // Status 0 means uploaded; the response path is matched against pre_url and only the
            // first matching entry gets the uploaded URL.
            if (uploadResponse != null && uploadResponse.getStatus() == 0) {

               String v_url = uploadResponse.getPicture();
               String pre_url = uploadResponse.getPath();
               SavedPicPath.getInstance().putUpLoadFile(pre_url,v_url);
               List<VideoPicPreviewEntity> vp_list = SavedPicPath.getInstance().getVideo_pic_url_list();
               for(VideoPicPreviewEntity item:vp_list){
                  if(item.getPre_url().equals(uploadResponse.getPath())){
                     item.setV_url(v_url);
                     break;
                  }
               }
            }else{
               // Rejected and failed uploads both pass the request's local file path to
               // delItemByPrePic.
               SavedPicPath.getInstance().delItemByPrePic(((PublishPictureUploadApi.PublishPictureUploadRequest)iapi).picFilePath);
            }
         }else{
            SavedPicPath.getInstance().delItemByPrePic(((PublishPictureUploadApi.PublishPictureUploadRequest)iapi).picFilePath);
         }
         // The last response closes the dialog and reports the saved list, not the list first
         // handed in.
         if (pendingUploads == 0) {
            DialogHelper.dismissProgressDialog();
            if (uploadCallback != null) {
               uploadCallback.onCompleteUpload(SavedPicPath.getInstance().getVideo_pic_url_list());
            }
         }
      }
   }

   public void chooseAndUploadPictures(String bucket, int count, boolean showTakePhoto,
                                       boolean showGallery,boolean needCompress,UploadFileCallback callback) {
      this.bucket = bucket;
      uploadCallback = callback;
      // Clearing first keeps entries from an earlier session out of this one's results.
      SavedPicPath.getInstance().removeList();
      SavedPicPath.getInstance().removeMap();
      ChooseTakePictureMethodDialogNewStyle dialog = new ChooseTakePictureMethodDialogNewStyle(BaseYMTApp.getApp().getCurrentActivity(), android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar, count, showTakePhoto, showGallery,needCompress);
      // The count limit goes both to the constructor and to show.
      dialog.setMultiSelect(true);
      dialog.show(count);
   }

   public void setUploadCallback(UploadFileCallback callback) {
      uploadCallback = callback;
   }

   public interface UploadFileCallback {

      void onCompleteUpload(List<VideoPicPreviewEntity> list);
   }
}
