/*
 * Collects 2D contours into meshes, gathers finished meshes into a scene, and on render runs the
 * scene through optional stages before drawing it to a sink. Points arrive packed as longs.
 * addContour and addRectangle unpack them into Point3D values whose z is the current scale, and
 * append them to the open mesh, starting one if none is open. finishMesh marks contours open or
 * closed by nesting and moves the mesh into the scene; beginMesh and render both call it first.
 * render then applies the post-processor, clipper copies, transform, span elements, optimizer and
 * ShapeGroupBuilder in that order, and leaves an empty scene behind.
 */
package app.layout;

import app.core.ChartElement;
import app.core.Contour;
import app.core.ElementList;
import app.core.GraphicsObject;
import app.core.ItemCollection;
import app.core.ListUtils;
import app.core.LongList3;
import app.layout.Paint2;
import app.core.Point3D;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.StrokeStyle;
import app.core.Transform3D;
import app.core.TreeBuilder2;
import app.core.Vector3;
import app.core.CloneableContent;
import app.core.BoundsEncoder;
import java.util.ArrayList;

public final class MeshBuilder
{
    /**
     * Drops z and packs each contour point's x and y as floats into a long, then passes the packed
     * query point and that array to BoundsEncoder.containsPoint and returns its answer unchanged.
     */
    public static boolean isInside(Point3D p, Contour c)
    {
        long p0[] = new long[c.size4()];
        for (int i=0;i<p0.length;i++)
        {
            Point3D p1 = c.get3(i);
            p0[i] = PointPacker.packFloats((float)p1.getX(), (float)p1.getY());
        }
        return BoundsEncoder.containsPoint(PointPacker.packFloats((float)p.getX(), (float)p.getY()), null, p0);
    }

    /**
     * Holds the finished meshes. The transform and optimizer stages replace it during render, and
     * it is recreated empty at the end of render.
     */
    public ItemCollection scene;
    
    public final void initScene() 
    {
        scene = new ItemCollection();
    }

    /**
     * Does nothing when no mesh is open, so a second call is harmless. Contour j is marked open
     * only when every one of its points lies inside some other contour i that is not yet open; the
     * inner loop stops at the first point outside. Contours already marked open are neither used
     * as containers nor tested again. Example: for A containing B containing C, in order A,B,C, A
     * marks both B and C open; in order C,B,A, B marks C and then A marks B, with the same result.
     * Empty contours stay closed.
     */
    public final void finishMesh() 
    {
        if (mesh != null)
        {
            // contours lying inside another contour are set open
            boolean[] isOpen = new boolean[mesh.size4()];
            for (int i=0;i<mesh.size4();i++)
            {
                if (!isOpen[i])
                {
                    Contour c0 = mesh.get3(i);
                    for (int j=0;j<mesh.size4();j++)
                    {
                        if (i != j && !isOpen[j])
                        {
                            Contour c1 = mesh.get3(j);
                            if (c1.size4() != 0)
                            {
                                isOpen[j] = isInside(c1.get3(0), c0);
                                for (int k=1;k<c1.size4() && isOpen[j];k++)
                                {
                                    isOpen[j] = isInside(c1.get3(k), c0);
                                }
                            }
                        }
                    }
                }
            }
            // Every contour's flag is overwritten here, so the isClosed value given to addContour
            // does not survive once the mesh is finished.
            for (int i=0;i<mesh.size4();i++)
            {
                Contour c0 = mesh.get3(i);
                if (isOpen[i])
                {
                    c0.setOpen();
                }
                else
                {
                    c0.setClosed();
                }
            }
            // Clearing mesh afterwards makes the next addContour or beginMesh start a new element
            // instead of adding to one already in the scene.
            scene.addItem(mesh);
            mesh = null;
        }
    }
    public GraphicsObject view;

    public final void setView(GraphicsObject view) 
    {
        this.view = view;
    }

    public Transform3D transform;

    public final void setTransform(Transform3D transform) 
    {
        this.transform = transform;
    }

    public StrokeStyle camera;

    public final void setCamera(StrokeStyle camera) 
    {
        this.camera = camera;
    }

    /**
     * The mesh being filled; it is null between finishMesh and the next beginMesh or addContour.
     */
    public ChartElement mesh;
    
    /**
     * Used as the z coordinate of every point that addContour unpacks.
     */
    public float scale;
    public MeshBuilder(float baseDistance, float boundsDim)
    {
        this.baseDistance = baseDistance;
        this.boundsDim = boundsDim;
        // The scene must exist before finishMesh or beginMesh read it.
        initScene();
    }   
    public final void beginMesh(float s,
                                  StrokeStyle settings,
                                  GraphicsObject view)
    {
        // Any mesh still open is finished first, so its contours reach the scene before this one
        // replaces it.
        finishMesh();
        scale = s;
        // The first argument is the scene's item count, read before this mesh is added.
        mesh = new ChartElement
        (
            scene.size4(),
            settings,
            view
        );
    }
    /**
     * Starts a mesh with no stroke settings and no view.
     */
    public final void beginScaledMesh(float s)
    {
        beginMesh
        (
            s,
            null,
            null
        );
    }
    public GeometryTransform postProcessor;
    public final void setPostProcessor
    (
        GeometryTransform postProcessor
    ) 
    {
        this.postProcessor = postProcessor;
    }
    public StreamVisitor sink;

    public final void setSink(StreamVisitor sink)
    {
        this.sink = sink;
    }
    
    public NodeFilterTransformer optimizer;
    public final void setOptimizer(NodeFilterTransformer optimizer)
    {
        this.optimizer = optimizer;
    }
    
    public final void addContour(LongList3 points, boolean isClosed)
    {
        Contour contour = new Contour
        (
            isClosed
        );
        // Each packed long carries x as the float bits of its low 32 bits and y as recovered by
        // PointPacker.unpackY. z is the scale in effect when the point is read, which is before
        // any implicit beginScaledMesh below resets scale to 0.
        for (int i=0;i<points.getSize();i++)
        {
            long p = points.get(i);
            contour.add
            (
                new Point3D
                (
                    Float.intBitsToFloat((int)p),
                    PointPacker.unpackY(p),
                    scale
                )
            );
        }
        // Starts an unstyled mesh with scale 0 when none is open.
        if (mesh == null) beginScaledMesh(0);
        ElementList contour2 = mesh;
        // A contour whose last point repeats its first in x, y and z loses that last point. For
        // example, a square given as 5 points with the fifth equal to the first keeps 4. Only one
        // trailing copy is removed, and single-point contours are left as they are.
        if (contour.size4() > 1)
        {
            Point3D leftPoint = contour.get3(0);
            Point3D rightPoint = contour.get3
            (
                contour.size4() -1
            );
            if 
            (
                leftPoint.getX() == rightPoint.getX() &&
                leftPoint.getY() == rightPoint.getY() &&
                leftPoint.getZ() == rightPoint.getZ()
            )
            {
                // remove last point
                contour.removeAt(contour.size4()-1);
            }
        }
        contour2.add(contour);
    }
    /**
     * Corners go left-top, right-top, right-bottom, left-bottom with no repeated closing point;
     * the false flag is replaced later by finishMesh.
     */
    public final void addRectangle(Rect2 rect)
    {
        LongList3 contour = new LongList3();
        contour.add(PointPacker.packFloats(rect.getLeft(), rect.getTop()));
        contour.add(PointPacker.packFloats(rect.getRight(), rect.getTop()));
        contour.add(PointPacker.packFloats(rect.getRight(), rect.getBottom()));
        contour.add(PointPacker.packFloats(rect.getLeft(), rect.getBottom()));
        addContour(contour, false);
    }
    public Placeholder3 clipper;

    public final void setClipper(Placeholder3 clipper)
    {
        this.clipper = clipper;
    }

    public float baseDistance;
    public float boundsDim;
    public final CloneableContent[] render
    (
        Transform3D frameMatrix,
        float dx,
        float dy
    ) throws Exception
    {
        // Without a sink nothing is finished or reset, so the open mesh and the scene carry over
        // to the next call.
        if (sink == null) return new CloneableContent[0];
        finishMesh();
        sink.visitEnd(view);
        sink.visitStart(camera);
        // The post-processor sees only the scene's input items, and its output is appended, so the
        // original items stay in the scene.
        if (postProcessor != null)
            scene.addItems
            (
                postProcessor.transform
                (
                    scene.getInputItems(),
                    boundsDim
                )
            );
        // A non-null clipper turns on the shifted copies below.
        if (clipper != null)
        {
            ChartElement[] items = scene.getInputItems();
            // Example: baseDistance 10 and boundsDim 5 move every copied point to its z minus 15.
            float zOffset = baseDistance + boundsDim;
            // copies of all items, shifted back along z by zOffset
            ChartElement[] rects = new ChartElement[items.length];
            Transform3D clipTransform = new Transform3D();
            clipTransform.translate
            (
                0,0,-zOffset
            );
            for (int i=0;i<items.length;i++)
            {
                ChartElement item = items[i];
                Vector3 normal = new Vector3(0,0,-1);
                // Each copy faces (0,0,-1), gets type 2 and keeps the source item's index, style
                // and painter.
                rects[i] = new ChartElement
                (
                    normal,
                    2,
                    item.getIndex(),
                    item.getStyle(),
                    item.getPainter()
                );
                for (int j=0;j<items[i].size4();j++)
                {
                    Contour contour = new Contour();
                    Contour c0 = items[i].get3(j);
                    for (int k=0;k<c0.size4();k++)
                    {
                        contour.add
                        (
                            clipTransform.transformPoint(c0.get3(k))
                        );
                    }
                    rects[i].add(contour);
                }
            }
            scene.addItems(rects);
        }
        // transform scene
        if (transform != null)
        {
            TreeBuilder2 tbuilder =
                new TreeBuilder2(transform);
            // The builder's stack holds the transformed result and replaces the scene for the
            // later stages.
            scene.process(tbuilder);
            scene = tbuilder.getStack();
        }
        // add span elements for items of type 8
        if (view instanceof app.core.ValueHolder4)
        {
            // Each item of type 8 may gain up to two span elements. Type 5 takes points 0 and 1 of
            // the item's first contour along the scene's first input direction, and type 6 takes
            // points 2 and 3 along its first output direction.
            ChartElement[] items = scene.getTaggedItems();
            Vector3[] dirs = new Vector3[]
            {
                scene.getFirstInputType(),
                scene.getFirstOutputType()
            };
            int[] types = new int[]
            {
                5,6
            };
            ArrayList<ChartElement> hitTests = new ArrayList<>();
            for (int i=0;i<items.length;i++)
            {
                ChartElement item = items[i];
                if (item.getType() == 8)
                {
                    for (int j=0;j<dirs.length;j++)
                    {
                        Vector3 dir = dirs[j];
                        int type = types[j];
                        int itemIndex = item.getIndex();
                        ChartElement test = null;
                        // A null direction, or a first contour without exactly 4 points, gives no
                        // span for that pass.
                        if (dir != null)
                        {
                            Contour hit = item.get3(0); 
                            if (hit.size4() == 4)
                            {
                                Point3D p0 = null;
                                Point3D p1 = null;
                                switch (type)
                                {
                                    case 5 : // first span
                                        p0 = (Point3D)hit.get3(0).copy();
                                        p1 = (Point3D)hit.get3(1).copy();
                                        break;
                                    case 6 : // last span
                                        p0 = (Point3D)hit.get3(2).copy();
                                        p1 = (Point3D)hit.get3(3).copy();
                                        break;
                                    default :
                                        break;
                                }
                                if (p0 != null)
                                {
                                    // The span direction is the item's origin plus the scene
                                    // direction, normalized. For example, origin (1,0,0) and
                                    // direction (0,1,0) give about (0.707,0.707,0).
                                    Vector3 hitDir = new Vector3
                                    (
                                        item.getOrigin().getX()+dir.getX(),
                                        item.getOrigin().getY()+dir.getY(),
                                        item.getOrigin().getZ()+dir.getZ()
                                    );
                                    hitDir.normalize();
                                    test = new ChartElement
                                    (
                                        hitDir,
                                        type,
                                        itemIndex,
                                        null,
                                        null
                                    );
                                    // add span points
                                    Contour hitPoints = new Contour();
                                    hitPoints.add(p0);
                                    hitPoints.add(p1);
                                    test.add(hitPoints);
                                }
                            }
                        }
                        if (test != null) 
                        {
                            // The returned index is not used.
                            ListUtils.addAndGetIndex
                            (
                                hitTests,
                                test
                            );
                        }
                    }
                }
            }
            scene.addItems(hitTests.toArray(new ChartElement[0]));
        }
        // As with the transform step, the optimizer's result replaces the scene.
        if (optimizer != null)
        {
            scene.process(optimizer);
            scene = optimizer.getResult();
        }
        // The renderer gets the same transform that may already have been applied above, plus the
        // frame matrix and the dx, dy offset.
        ShapeGroupBuilder renderer = new ShapeGroupBuilder
        (
            frameMatrix,
            transform,
            dx,
            dy,
            sink
        );
        scene.process(renderer);
        // start a fresh scene
        initScene();
        return renderer.getItems().toArray
        (
            new CloneableContent[0]
        );
    }
}
