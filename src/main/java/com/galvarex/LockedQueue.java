/*
 * Keeps a first-in, first-out queue behind a one-permit semaphore, so Put and Get on different
 * threads never touch the LinkedList at the same time.
 */
package com.galvarex;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Semaphore;

public class LockedQueue<T>
{
    public LockedQueue()
    {
        m_semaphore = new Semaphore(1);
        m_queue     = new LinkedList<T>();
    }
    
    public void Put(T entry)
    {
        try
        {
            m_semaphore.acquire();
            m_queue.offer(entry);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        finally
        {
            m_semaphore.release();
        }
    }
    
    /**
     * Never blocks waiting for data: on an empty queue it returns null at once.
     */
    public T Get()
    {
        T ret = null;
        try
        { 
            m_semaphore.acquire();
            if(!m_queue.isEmpty())
            {
                ret = m_queue.poll();
            }
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
        finally
        {
            m_semaphore.release();
        }
        
        return ret;
    }
    
    private Semaphore m_semaphore;
    private Queue<T> m_queue;
}
