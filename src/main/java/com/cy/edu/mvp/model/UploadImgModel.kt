/*
 * Uploads a list of files as raw octet-stream bodies, one request per file, and merges the server
 * replies into one callback stream. Each reply reaches callback.onNext, failures become tokenLose
 * for code 401 or onError otherwise, and onComplete comes last via doFinally.
 */
package com.cy.edu.mvp.model

import com.cy.edu.listener.RespondCallback
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import com.melvara.base.engine.ExceptionEngine
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

class UploadImgModel {
    fun upload(files:List<File>, callback: RespondCallback<ServerDataRes<String>>) {
        // flatMap starts every upload without waiting, so replies may arrive out of file order. An
        // empty list completes at once with no onNext, and the first failure ends the stream and
        // disposes the uploads still running.
        Observable.fromIterable<File>(files)
                .flatMap({ file ->
                    val requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                    RetrofitService.getInstance().uploadImage(requestFile);
                })
                .doFinally {
                    callback.onComplete()
                }
                .subscribe(object : Observer<ServerDataRes<String>> {
                    override fun onSubscribe(d: Disposable) {
                        callback.onSubscribe(d)
                    }

                    override fun onNext(t: ServerDataRes<String>) {
                        callback.onNext(t)
                    }

                    override fun onError(e: Throwable) {
                        ExceptionEngine.handleException(e).let {
                            if (it.code == 401) {
                                callback.tokenLose()
                            } else {
                                callback.onError(it.mes)
                            }
                        }
                    }

                    // Left empty because doFinally already reports completion to the callback once
                    // the stream ends.
                    override fun onComplete() {
                    }
                })
    }
}
