/*
 * Uploads a file as a multipart/form-data POST. init records the file, URL and form field, reads
 * the file size and wires an HttpChannel; start then builds the body and sends it. The body is one
 * part header, then the whole file or one block of it, then the closing boundary. Block mode
 * applies when the caller sets mBlockCount above 0, and each successful build advances
 * mBlockCurrIndex. Every channel event is forwarded to the upload listener, which must be set
 * before start to see it.
 */
package com.torbedor.network.net;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;

import java.io.UnsupportedEncodingException;

/**
 * 文件数据上传类
 */
public class Upload {

    public HttpChannel mHttpChannel;
    public OnUploadEventListener mOnUploadEventListener;
    public String mUploadUrl;
    public String mFilePathName;
    public String mFormFieldName;
    public boolean mIsDeleteOnFinished;

    public byte[] mPostBuf;

    /**
     * mBlockCount 0 means whole-file upload; otherwise mBlockEndSize is the size of the last block
     * and every other block is BLOCK_SIZE.
     */
    public int mBlockCount;
    public int mBlockCurrIndex;
    public int mBlockEndSize;
    public int mFileSize;

    public static final int BLOCK_SIZE = 1024;
    /**
     * The header line prefixes this with "--", and FORM_BOUNDARY_END wraps it as "--" + boundary +
     * "--", the delimiters multipart expects; initPostData repeats the literal, so the two must
     * change together.
     */
    public static final String FORM_BOUNDARY = "---------------------------7dc3342271896";
    public static final String FORM_BOUNDARY_END = "\r\n-----------------------------7dc3342271896--\r\n";

    public Upload() {
    }

    /**
     * 文件路径
     *
     * @param filePathName  filePathName
     * @param url           url
     * @param fieldName     formField
     * @param isDeleteEnd   isDelete
     */
    public void init(String filePathName, String url, String fieldName, boolean isDeleteEnd) {
        mUploadUrl = url;
        mFilePathName = filePathName;
        mFormFieldName = fieldName;
        mIsDeleteOnFinished = isDeleteEnd;
        // The size is read once here and cast to int; whole-file mode sends exactly this many
        // bytes.
        mFileSize = (int) FILE.getSize(filePathName);

        mHttpChannel = new HttpChannel();
        mHttpChannel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel u, int what, Object msg) {
                switch (what) {
                    case NetWorkContacts.HTTP_EVENT_ON_FINISH_STRING: {
                        // mBlockCurrIndex is already advanced when the finish event arrives, so
                        // with 3 blocks the file is deleted only after the third reply, when the
                        // index reaches 3.
                        if (mBlockCount == 0 || mBlockCount == mBlockCurrIndex) {
                            if (mIsDeleteOnFinished) {
                                FILE.delete(mFilePathName);
                            }
                        }
                    }
                    break;

                    default:
                        break;
                }
                if (mOnUploadEventListener != null) {
                    mOnUploadEventListener.onUploadEvent(what, msg);
                }
            }
        });
    }

    public void setOnUploadEventListener(OnUploadEventListener onUploadEventListener) {
        mOnUploadEventListener = onUploadEventListener;
    }

    public void start() {
        String url = mUploadUrl;
        initPostData();
        // When the body could not be built, no request is sent and no event is raised.
        if (mPostBuf == null) {
            return;
        }

        mHttpChannel.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + FORM_BOUNDARY);
        mHttpChannel.getUrlString(url, mPostBuf);
    }

    public void cancel() {
        mHttpChannel.cancel();
    }

    private void initPostData() {
        mPostBuf = null;
        StringBuilder header = new StringBuilder();
        header.append("--").append("---------------------------7dc3342271896").append("\r\n")
                .append("Content-Disposition: form-data; name=\"" + mFormFieldName + "\"; " + "filename=\""
                        + FILE.getName(mFilePathName) + "\"\r\n")
                .append("Content-Type: application/octet-stream\r\n").append("\r\n");
        byte[] headerBuf = null;
        try {
            headerBuf = header.toString().getBytes("UTF-8");
        } catch (Exception e) {
            LOG.E("Upload", "Encoding error 1");
            return;
        }

        int blockAllSize = 0;
        if (mBlockCount == 0) {
            blockAllSize = mFileSize;
        } else {
            // Example: a 2500-byte file with mBlockCount 3 and mBlockEndSize 452 sends 1024, 1024,
            // then 452 bytes.
            if (mBlockCount == mBlockCurrIndex + 1) {
                blockAllSize = mBlockEndSize;
            } else {
                blockAllSize = BLOCK_SIZE;
            }
        }
        // FORM_BOUNDARY_END.length() counts chars, which equals its UTF-8 byte count because the
        // text is ASCII.
        mPostBuf = new byte[blockAllSize + headerBuf.length + FORM_BOUNDARY_END.length()];
        System.arraycopy(headerBuf, 0, mPostBuf, 0, headerBuf.length);
        // A whole-file post reads from offset 0; a block from mBlockCurrIndex * BLOCK_SIZE, for
        // example 3072 for block 3. A failed read leaves the index unchanged, so the next start()
        // retries the same block.
        if (!FILE.readData(mFilePathName, mBlockCount == 0 ? 0 : mBlockCurrIndex * BLOCK_SIZE, blockAllSize,
                mPostBuf, headerBuf.length)) {
            mPostBuf = null;
            return;
        }

        byte[] endBuf = null;
        int end = headerBuf.length + blockAllSize;
        mBlockCurrIndex += 1;
        try {
            endBuf = FORM_BOUNDARY_END.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            mPostBuf = null;
            LOG.E("Upload", "Encoding error 2");
            return;
        }
        System.arraycopy(endBuf, 0, mPostBuf, end, endBuf.length);
    }
}
