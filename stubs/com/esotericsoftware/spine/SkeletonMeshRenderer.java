// Stand-in for Spine's com.esotericsoftware.spine.SkeletonMeshRenderer (spine-libgdx 3.5.x, the mesh-capable
// renderer for a PolygonSpriteBatch). Like its base, it renders nothing.
package com.esotericsoftware.spine;

public class SkeletonMeshRenderer extends SkeletonRenderer {
}
