package app.layout;

import app.core.ComponentLocator;
import app.core.DictionaryUtil;
import app.core.FloatBits;
import app.core.ListUtils;
import app.core.MathUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/// <summary>
/// Resolves symbolic widget references into actual surface positions.
/// </summary>
public class ConstraintSystem
{
  // Constraint manager
  public ArrayList<ScaledMeasure> constraints = new ArrayList<ScaledMeasure>();

  // Members
  /// <summary>
  /// Widget layout this system is solving.
  /// </summary>
  public LayoutNode11 layout;

  /// <summary>
  /// Creates the constraint system for the given layout session.
  /// </summary>
  /// <param name="layout">Layout instance.</param>
  public ConstraintSystem(LayoutNode11 layout)
  {
    this.layout = layout;
  }

  /// <summary>
  /// Determines if the link is end-to-end.
  /// </summary>
  /// <param name="link">Link to test.</param>
  /// <returns>True if it is for this system.  False otherwise.</returns>
  public static boolean isConnected(Adjustment link)
  {
    // End type 0 marks a plain number (see createConstraint), so only links whose end names an
    // entity count as connected.
    return link.getEnd().getType() != 0;
  }

  /// <summary>
  /// Obtains a connection.
  /// </summary>
  /// <param name="type">Type of connection.</param>
  /// <param name="offset">Requested offset based on connection type.</param>
  /// <param name="target">Node to which the connection is established.</param>
  /// <returns>Requested connection.</returns>
  public static ScaledLength createConnection(Settings type, double offset, LayoutNode12 target)
  {
    // The offset is narrowed to float here.
    ScaledLength connection = new ScaledLength((float)offset, type);
    connection.setOwner(target);
    return connection;
  }

  /// <summary>
  /// Sets a new constraint.
  /// </summary>
  /// <param name="owner">Widget that receives the constraint.</param>
  /// <param name="constraint">New constraint.</param>
  public static void setConstraint(LayoutNode12 owner, ScaleProvider constraint)
  {
    // An owner holds one start anchor; modes 0 and 1 both set it, so a second such link on the
    // same start entity throws.
    if(owner.getStartAnchor() != null)
      throw new IllegalStateException("Two constraints with the same type.");

    owner.setStartAnchor(constraint);
  }

  /// <summary>
  /// Checks that the chain of constraint sources has no loop.
  /// </summary>
  /// <param name="source">Constraint to examine.</param>
  /// <param name="reference">Items visited so far.</param>
  public static void checkLoop(Bounds5 source, Map<Bounds5, Object> reference)
  {
    Map<Bounds5, Object> constraints;
    ScaledMeasure convUnit;
    ScaleProvider unit;
    LayoutNode12 dimension;
    // The walk goes widget, its limit, that limit's source, and so on. Limits come from
    // updateDimensions and sources from resolveConstraints, so both must run first. Each step
    // works on a fresh copy of the visited map, so the caller's map only receives the first item.
    Bounds5 pivot = source;

    // Follow the sources until an item is visited twice.
    for(; !reference.containsKey(pivot);
      pivot = convUnit.getSource(),
      reference = constraints)
    {
      // Mark the item as visited.
      DictionaryUtil.addUnique(reference, pivot, null);

      // If the item is not a widget, the chain ends here.
      dimension = ComponentLocator.tryCast(pivot, LayoutNode12.class);
      if(dimension == null)
        return;

      // We examine the limit of this widget.
      unit = dimension.getLimit();

      // Copy of the visited items for the next step.
      constraints = new HashMap<Bounds5, Object>(reference);

      // If the limit is not a constraint, the chain ends here.
      convUnit = ComponentLocator.tryCast(unit, ScaledMeasure.class);
      if(convUnit == null)
        return;
    }

    // Reached only when an item is met again, e.g. widget A limited by a constraint sourced from B
    // while B's limit is sourced from A.
    throw new IllegalStateException("Constraint reference loop detected.");
  }

  /// <summary>
  /// Adds size constraints to the layout.
  /// </summary>
  /// <param name="targetSize">Width and height packed as two floats.</param>
  public final void addSizeConstraint(long targetSize)
  {
    // The low 32 bits hold the width's float bits, e.g. 0x3F800000 gives 1.0f; the height comes
    // from the high half.
    ClampedLength width = new ClampedLength(61,Float.intBitsToFloat((int)targetSize));
    ClampedLength height = new ClampedLength(16,FloatBits.unpackHighFloat(targetSize));

    // Invoke on it to generate the proper constraints.
    layout.getShapeLayout().setEndpoints(width,height);
  }

  /// <summary>
  /// Implements direct widget constraints.
  /// </summary>
  public final void applyDirectConstraints()
  {
    LayoutNode12 target;
    LayoutNode12 source;

    // For every link of the layout.
    for(Adjustment link : layout.getLayoutInfo().getItems())
    {
      // If it is for this system.
      if(isConnected(link))
      {
        // We check the direct constraint option.
        if(link.getMode() == 1)
        {
          // We retrieve the widgets.
          source = layout.getTextMetrics().find(link.getStart());
          target = layout.getTextMetrics().find(link.getEnd());

          // If both ends are resolved.
          if(source != null && target != null)
          {
            // Ignore special codes.
            if(!CompatibilityUtil.isSpecialCode(source.getType()) && !CompatibilityUtil.isSpecialCode(target.getType()))
            {
              // Reached only for mode 1 links whose ends both resolve and are not special codes;
              // the relation goes on the source's solver variable.
              source.getSolverVariable().propagate(source,target.getSolverVariable(),link.getOffset());
            }
          }
        }
      }        
    }
  }

  /// <summary>
  /// Checks every widget and group for constraint loops.
  /// </summary>
  public final void applyBoundaries()
  {
    // For every widget found.
    for(int i = 0; i < layout.getTextMetrics().getTypeConstraints().size(); i++)
    {
      // Each widget and group gets its own fresh visited map, so the checks do not affect each
      // other.
      checkLoop((LayoutNode12)layout.getTextMetrics().getTypeConstraints().getAt(i), new HashMap<Bounds5, Object>());
    }

    // For every group found.
    for(int i = 0; i < layout.getTextMetrics().getFieldConstraints().getCount(); i++)
    {
      checkLoop((LayoutNode12)layout.getTextMetrics().getFieldConstraints().valueAt(i), new HashMap<Bounds5, Object>());
    }
  }

  /// <summary>
  /// Implements relative offsets.
  /// </summary>
  public final void applyRelativeOffsets()
  {
    LayoutNode12 smartTag;

    // For every widget found.
    for(int i = 0; i < layout.getTextMetrics().getTypeConstraints().size(); i++)
    {
      // Groups are flagged by applyDependencies, which solve runs earlier; widgets without a
      // flagged group are skipped.
      smartTag = (LayoutNode12)layout.getTextMetrics().getTypeConstraints().getAt(i);

      // If this widget belongs to a flagged group.
      if(smartTag.getGroup() != null && (smartTag.getGroup()).isFlagged())
      {
        // We relate the group to the widget.
        smartTag.getGroup().getSolverVariable().propagate(smartTag.getGroup(),smartTag.getSolverVariable(),1.0);
      }
    }
  }

  /// <summary>
  /// Sets the limit of every widget and group and collects their targets.
  /// </summary>
  public final void updateDimensions()
  {
    LayoutNode12 widget;

    // For every widget found.
    for(int i = 0; i < layout.getTextMetrics().getTypeConstraints().size(); i++)
    {
      // Targets are appended to and never cleared, so running this twice adds every connection a
      // second time.
      widget = (LayoutNode12)layout.getTextMetrics().getTypeConstraints().getAt(i);

      // Setup the dimensions.
      if(widget.getGroup() != null && widget.getGroup().getStartAnchor() != null)
      {
        // Precedence: group start anchor, own start anchor, group end anchor, own end anchor, else
        // null. A widget with its own start anchor in a group holding only an end anchor takes its
        // own start.
        widget.setLimit(widget.getGroup().getStartAnchor());        
      }
      else if(widget.getStartAnchor() != null)
      {
        widget.setLimit(widget.getStartAnchor());        
      }
      else if(widget.getGroup() != null && widget.getGroup().getEndAnchor() != null)
      {
        widget.setLimit(widget.getGroup().getEndAnchor());        
      }
      else if(widget.getEndAnchor() != null)
      {
        widget.setLimit(widget.getEndAnchor());        
      }
      else
      {
        widget.setLimit(null);        
      }

      // Append connections to the targets.
      ListUtils.addAllItems(widget.getTargets(), widget.getConnections());

      // If this is a part of a group.
      if(widget.getGroup() != null)
      {
        // Append the group's connections as well.
        ListUtils.addAllItems(widget.getTargets(), widget.getGroup().getConnections());
      }
    }

    // For every group.
    Iterator<FlaggedElement> iterator = layout.getTextMetrics().getFieldConstraints().valueList().iterator();
    while(iterator.hasNext())
    {
      // The limit of a group is its start anchor.
      widget = (LayoutNode12)iterator.next();
      // A group's limit is only its start anchor, which may be null; end anchors are not used for
      // groups.
      widget.setLimit(widget.getStartAnchor());

      // Append connections to the targets.
      ListUtils.addAllItems(widget.getTargets(), widget.getConnections());
    }
  }

  /// <summary>
  /// Flags the groups of the referenced entities.
  /// </summary>
  public final void applyDependencies(ArrayList<Settings> entities)
  {
    FlaggedElement group;

    // For every entity referenced.
    for(Settings entity : entities)
    {
      // We ignore reference-only tokens here.
      if(entity.getType() != 0 && entity.getLevel() != 2 && !CompatibilityUtil.isSpecialCode(entity.getType()))
      {
        // Numbers, surface properties (kind 2) and special codes were filtered out above; only
        // groups that already exist are flagged, none are created.
        group = layout.getTextMetrics().findByKey(entity);

        // If group exists already.
        if(group != null)
        {
          // We flag it as matching.
          group.markFlagged();          
        }
      }
    }
  }

  /// <summary>
  /// Creates a new constraint.
  /// </summary>
  /// <param name="link">Link to add.</param>
  public final ScaleProvider createConstraint(Adjustment link)
  {
    ScaledMeasure constraint;

    // A plain number becomes a fixed value.
    if(link.getEnd().getType() == 0)
    {
      // A fixed value is not added to constraints, so resolveConstraints never sees it.
      return new FloatValue((float)link.getOffset());    
    }

    // We create dynamic property instance.
    constraint = new ScaledMeasure((float)link.getOffset(), link.getEnd());

    // We add a constraint.
    ListUtils.addAndGetIndex(constraints, constraint);
    // Registered so that resolveConstraints can give it a source later.
    return constraint;
  }

  /// <summary>
  /// Adds a constraint to the system.
  /// </summary>
  /// <param name="link">Link to add.</param>
  /// <param name="entities">Receives the entities the link references.</param>
  public void addConstraint(Adjustment link, ArrayList<Settings> entities)
  {
    LayoutNode12 first,second;

    // We obtain the first widget.
    first = getOrCreateAnchor(link.getStart());
    // A numeric start entity, or a surface type with no widget and outside the on-demand range,
    // drops the link.
    if(first == null){ return; }

    // We examine the constraint operation.
    switch(link.getMode())
    {
      case 0:
      {
        // Mode 0 always sets a start anchor, even for a connected link.
        setConstraint(first, createConstraint(link));
      } break;

      case 1:
      {
        // Both entities are recorded before the early return below, so applyDependencies still
        // sees them.
        entities.add(link.getStart());
        entities.add(link.getEnd());

        // Unconnected links on non-surface properties with a zero value add nothing.
        if(!(link.getStart().getLevel() == 2) && !isConnected(link) && MathUtil.isZero(link.getOffset()))
        {
          return;          
        }

        // We create the constraint.
        setConstraint(first, createConstraint(link));
      } break;

        // This is end-to-end.
      case 3:
      case 2:
      {
        // Common handling for constraints.
        entities.add(link.getStart());        
        entities.add(link.getEnd());

        // If we must record them.
        if(isConnected(link))
        {
          // We add the targets to each other.
          second = getOrCreateAnchor(link.getEnd());
          // Modes 2 and 3 set no start anchor; mode 3 attaches the connection to the first anchor
          // pointing at the second, mode 2 to the second pointing at the first.
          if(link.getMode() == 3)
          {
            first.getConnections().add(createConnection(link.getEnd(), link.getOffset(), second));
          }
          else if(second != null)
          {
            second.getConnections().add(createConnection(link.getStart(), link.getOffset(), first));
          }
        }
      } break;

      // Any mode other than 0 to 3 throws.
      default:
      {
        // We indicate this fact.
        throw new IllegalStateException("Unexpected boolean operator.");
      }
    }
  }

  /// <summary>
  /// Obtains an external reference from a symbolic named element.
  /// </summary>
  /// <param name="entity">Element to map.</param>
  /// <returns>Matching surface reference.</returns>
  public final LayoutNode12 getOrCreateAnchor(Settings entity)
  {
    FlaggedElement group;

    // If it is a number.
    if(entity.getType() == 0)
    {
      // Numbers have no anchor.
      return null;
    }

    // If this is a true surface property.
    if(entity.getLevel() == 2)
    {
      // Surface properties map to widgets; this returns null for missing types that are not
      // created on demand.
      return getOrCreateWidget(entity.getType());      
    }

    // If the group already exists.
    group = layout.getTextMetrics().findByKey(entity);
    if(group != null){ return group; }

    // The new group is registered, so later links naming the same entity reuse it.
    group = new FlaggedElement(entity);

    // We add the group to the matching collection.
    layout.getTextMetrics().addFieldConstraint(group);

    return group;
  }

  /// <summary>
  /// Obtains a surface widget.
  /// </summary>
  /// <param name="type">Property identifier.</param>
  /// <returns>LayoutNode12 property.</returns>
  public final LayoutNode12 getOrCreateWidget(int type)
  {
    boolean isMetric;
    LayoutNode12 semantics = layout.getTextMetrics().findByType(type);
    // An existing widget is returned whatever its type.
    if(semantics == null)
    {
      // Only these types get a widget created on demand.
      switch(type)
      {
        // Types 35 through 60 inclusive are created when missing; any other missing type returns
        // null.
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
        case 43:
        case 44:
        case 45:
        case 46:
        case 47:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57:
        case 58:
        case 59:
        case 60:{
          isMetric = true;
          break;
        }
        default:{
          isMetric = false;
          break;
        }
      }

      if(isMetric)
      {
        // We create a new instance.
        semantics = new LayoutNode12(type);
        layout.getTextMetrics().addTypeConstraint(semantics);        
      }
    }

    return semantics;
  }

  /// <summary>
  /// Validates the propagation of group constraints.
  /// </summary>
  /// <param name="target">layout element target.</param>
  public final void propagateLayouts(LayoutNode11 target)
  {
    // Walks from the given layout up through its parents; nearer hosts come first, so the first
    // group assigned to a widget is kept. The loop variable below shadows the field, hence
    // this.layout.
    LayoutNode12 semantics;

    // While we have hosts.
    while(target != null)
    {        
      // We must examine the groups of the host.
      for(FlaggedElement layout : target.getTextMetrics().getFieldConstraints().valueList())
      {        
        // If it is an inner or an outer case.
        if(CompatibilityUtil.matches(target, this.layout, layout.getElement()))
        {
          // We obtain the inherited widget.
          semantics = getOrCreateWidget(layout.getType());        

          // If the widget has no group yet.
          if(semantics != null && semantics.getGroup() == null)
          {
            // We inherit the rules.
            semantics.setGroup(layout);            
          }
        }
      }

      // Advance in tree.
      target = target.getParent();            
    }
  }

  /// <summary>
  /// Obtains the layout session this engine is solving.
  /// </summary>
  public final LayoutNode11 getLayout()
  {
    return layout;
  }

  /// <summary>
  /// Resolves the symbols into dynamic constraints.
  /// </summary>
  public final void resolveConstraints()
  {
    // For every constraint.
    for(ScaledMeasure constraint : constraints)
    {
      // We resolve the constraint source.
      resolveReference(constraint);            
    }
  }

  /// <summary>
  /// Applies pending changes to the underlying layout.
  /// </summary>
  public final void applyChanges()
  {
    // We apply the changes to base structure.
    layout.getShapeLayout().apply();    
  }

  /// <summary>
  /// Solves the pending constraints.
  /// </summary>
  public final void solve()
  {
    // The steps below depend on their order: applyDependencies flags the groups
    // applyRelativeOffsets reads, resolveConstraints sets the sources checkLoop follows,
    // propagateLayouts assigns the groups updateDimensions reads, and updateDimensions sets the
    // limits applyBoundaries follows.
    ArrayList<Settings> entities;

    // constraints is never cleared; a second call adds every link again, and setConstraint then
    // throws for owners already holding a start anchor.
    entities = new ArrayList<Settings>();

    // We add the active constraints.
    for(Adjustment link : layout.getLayoutInfo().getItems())
    {
      addConstraint(link, entities); 
    }

    // We flag all matching widgets.
    applyDependencies(entities);

    // We resolve the constraints.
    resolveConstraints();

    // We look for nearest hosts.
    propagateLayouts(layout.getParent());        

    // We update the dimensions.
    updateDimensions();

    // We apply the boundaries.
    applyBoundaries();

    // We apply the relative offsets.
    applyRelativeOffsets();

    // We apply the direct offsets.
    applyDirectConstraints();
  }

  /// <summary>
  /// Links a symbolic reference to a surface property.
  /// </summary>
  /// <param name="constraint">Symbolic reference.</param>
  public void resolveReference(ScaledMeasure constraint)
  {
    LayoutNode12 widget;

    // Nothing to do if the source is set already.
    if(constraint.getSource() != null)
    {
      // Constraints that already have a source are left alone, so resolving twice does not relink
      // them.
      return;
    }

    // Surface property must exist.
    widget = layout.getTextMetrics().find(constraint.getUnit());
    // findWidget does not create widgets; the referenced widget has to exist already.
    if(widget == null)
    {
      throw new IllegalStateException("Invalid constraint reference.");
    }

    // We link it with the widget.
    constraint.setSource(widget);    
  }
}
