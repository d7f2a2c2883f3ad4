package com.melvara.base.engine;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The picture loader handed to Matisse (.imageEngine(new MzpGlideEngine())). The Matisse in
 * stubs/ opens the system picker, which draws its own thumbnails, so its ImageEngine asks for no
 * loading; loaders over Glide belong here once the picker asks for them.
 */
public class MzpGlideEngine implements ImageEngine {
}
