// Stand-in for the Naver cafe plug SDK's image attachment, which cannot be had here: a plain type.
package com.naver.plug.cafe.ui.write.model;

public class ImageAttachment {
}
