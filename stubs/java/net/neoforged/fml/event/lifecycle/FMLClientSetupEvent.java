package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

/** Stand-in for the loader's client setup event: queued work runs once the event has been posted. */
public class FMLClientSetupEvent extends Event {
  private final List<Runnable> work = new ArrayList<>();

  public void enqueueWork(Runnable task) { work.add(task); }

  /** Called by the launcher after posting. */
  public void runWork() { for (Runnable task : work) task.run(); }
}
