/*
 * Keeps objects in two first-in-first-out lists and returns every high-priority entry before any
 * low one. Each access to the lists holds the instance's monitor, so a single instance can be
 * shared between threads.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.utility;

import java.util.LinkedList;

/**
 * Queue with priority: entries of higher priority are taken out first.
 */
public class PriorityQueue {
    private final String 	tag = "PriorityQueue";

    static public enum Priority{
        HIGH,
        LOW,
    }
    /**
     * Entries are not deduplicated, so the same object can sit in both lists or several times in
     * one.
     */
    private final LinkedList 			highQueue 		= new LinkedList();
    private final LinkedList 			lowQueue 		= new LinkedList();

    public PriorityQueue(){

    }

    /**
     * A null priority drops the object after logging; a null object is stored.
     */
    public void add(Object object, Priority priority){
        UtilLogger.logUtilNoTag(tag, DebugLog.eLogKind.S, (priority==null)? "null" : priority.name());

        if(priority==null){
            return;
        }

        synchronized(this){
            switch(priority){
                case HIGH:
                    highQueue.add(object);
                    break;
                case LOW:
                    lowQueue.add(object);
                    break;
                default:
                    break;
            }
        }

        UtilLogger.logUtilNoTag(tag, DebugLog.eLogKind.E);
    }

    public boolean contains(Object object){
        synchronized(this){
            return highQueue.contains(object) || lowQueue.contains(object);
        }
    }

    public boolean isEmpty(){
        synchronized(this){
            UtilLogger.logUtilNoTag(tag, DebugLog.eLogKind.SE, "high=[", highQueue.size(), "] low=[", lowQueue.size(), "]");
            return highQueue.isEmpty() && lowQueue.isEmpty();
        }
    }

    /**
     * Checks the high list, then the low one. It returns null both when the queue is empty and
     * when the head entry is itself null.
     */
    public Object peek(){
        UtilLogger.logUtilNoTag(tag, DebugLog.eLogKind.S);
        synchronized(this){
            if(highQueue.size()>0){
                UtilLogger.logUtilNoTag(tag, DebugLog.eLogKind.E, "high");
                return highQueue.peek();
            }
            if(lowQueue.size()>0){
                UtilLogger.logUtilNoTag(tag, DebugLog.eLogKind.E, "low");
                return lowQueue.peek();
            }
        }
        UtilLogger.logUtilNoTag(tag, DebugLog.eLogKind.E, "null");
        return null;
    }

    public Object poll(){
        UtilLogger.logUtilNoTag(tag, DebugLog.eLogKind.S);
        synchronized(this){
            if(highQueue.size()>0){
                UtilLogger.logUtilNoTag(tag, DebugLog.eLogKind.E, "high");
                return highQueue.poll();
            }
            if(lowQueue.size()>0){
                UtilLogger.logUtilNoTag(tag, DebugLog.eLogKind.E, "low");
                return lowQueue.poll();
            }
        }
        UtilLogger.logUtilNoTag(tag, DebugLog.eLogKind.E, "null");
        return null;
    }

    /**
     * Removes only the first occurrence, and searches the low list only if the object was not
     * found in the high one.
     */
    public boolean remove(Object object){
        UtilLogger.logUtilNoTag(tag, DebugLog.eLogKind.SE);
        synchronized(this){
            return highQueue.remove(object) || lowQueue.remove(object);
        }
    }

    @Override
    public String toString(){
        synchronized(this){
            // Shows both lists as "[high/low]", for example "[[a]/[b, c]]".
            return String.format("[%s/%s]", highQueue, lowQueue);
        }
    }

}
