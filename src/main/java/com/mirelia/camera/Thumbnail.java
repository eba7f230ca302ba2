package com.mirelia.camera;

/**
 * The last photo's thumbnail, which CameraActivity keeps for the modules that show it. The scan
 * module only asks for it.
 */
public class Thumbnail {
}
