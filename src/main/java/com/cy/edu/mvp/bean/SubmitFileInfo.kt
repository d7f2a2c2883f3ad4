package com.cy.edu.mvp.bean

import java.io.File

/**
 * 提交文件
 *
 * @param isBottom 最后一个条目标示，进入添加view
 *
 */
data class SubmitFileInfo(var isBottom: Boolean = false, var file: File? = null)
