/*
 * Declares one GET download call that takes its address from the url argument and the File to
 * write into, and returns an AbsCall typed to File.
 */
package com.mivato.controller.http;

import com.mivato.networkmodule.annotation.Api;
import com.mivato.networkmodule.annotation.Download;
import com.mivato.networkmodule.annotation.FileTarget;
import com.mivato.networkmodule.annotation.Get;
import com.mivato.networkmodule.annotation.LogLevel;
import com.mivato.networkmodule.annotation.Url;
import com.mivato.networkmodule.call.AbsCall;
import com.mivato.networkmodule.interceptor.LogInterceptor;

import java.io.File;

@Api("")
public interface CommonApi {
    @LogLevel(LogInterceptor.Level.BASIC)
    @Get
    @Download
    AbsCall<File> download(@Url String url, @FileTarget File tartget);
}
