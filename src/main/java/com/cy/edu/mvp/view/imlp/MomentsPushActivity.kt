package com.cy.edu.mvp.view.imlp

private const val DEFAULT_SIZE = 9
private const val CHOOSE_PHOTO_REQ = 17
private const val OPEN_CAMERA_REQ = 18
/**
 * Sent back as the push_result extra; MomentsActivity compares against the same value.
 */
private const val RESULT_PUSH_OK = 19
