/*
 * Scans a byte stream for device frames, checks each frame's checksum and hands good frames to a
 * chain of parse handlers, passing each result to registered listeners. Other code puts received
 * bytes into the shared static recvQueue. startParse submits a loop to a single-thread executor
 * that reads those bytes, taking first from tmpQueue, where bytes of frames that failed the
 * checksum wait to be rescanned. stopParse sets a flag the loop tests between frames. Listeners
 * may be added or removed from any thread while the loop runs.
 */
package com.draralor.vitaphone.device.BPM;

import com.draralor.vitaphone.device.BPM.parse.CmdResponseData;
import com.draralor.vitaphone.device.BPM.parse.CmdResponseDataParseHandler;
import com.draralor.vitaphone.device.BPM.parse.imps.DefalutCmdParseHandler;
import com.draralor.vitaphone.device.BPM.parse.imps.ElectricityCmdParseHandler;
import com.draralor.vitaphone.device.BPM.parse.imps.MeasureResultCmdParseHandler;
import com.draralor.vitaphone.device.BPM.parse.imps.PressureCmdParseHandler;
import com.draralor.vitaphone.device.BPM.parse.imps.VersionCmdParseHandler;
import com.draralor.vitaphone.device.BPM.parse.imps.VolumeSwitchCmdParseHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class BPMCmdResponseDataParseUtil {

    /**
     * Holder class: the single instance is created when getInstance first touches it, and class
     * loading makes that creation thread-safe.
     */
    private static class Singleton {
        private static BPMCmdResponseDataParseUtil singleton = new BPMCmdResponseDataParseUtil();
    }

    /** 获取血压指令处理 */
    public static BPMCmdResponseDataParseUtil getInstance() {
        return Singleton.singleton;
    }

    /** 接收数据队列 */
    public static LinkedBlockingQueue<Byte> recvQueue = new LinkedBlockingQueue<Byte>();
    /** 缓存队列 */
    public static LinkedBlockingQueue<Byte> tmpQueue = new LinkedBlockingQueue<Byte>();

    /**
     * One worker thread, so tasks from repeated startParse calls run one after another; a new task
     * starts only after the previous loop has exited.
     */
    public static ExecutorService singleExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Read by the worker loop each round; startParse clears it and stopParse sets it.
     */
    private AtomicBoolean isStop = new AtomicBoolean(false);
    
    /**
     * Copy-on-write, so the worker can iterate over it while other threads add or remove
     * listeners.
     */
    private List<OnRecvListener> onRecvListeners = new CopyOnWriteArrayList<>();
    
    
    private BPMCmdResponseDataParseUtil() {
    }



    /**
     * Runs the same header scan on a local queue of fixed bytes with a chain that has no
     * DefalutCmdParseHandler, and prints each result. The loop has no exit, so once the bytes are
     * used up, take blocks.
     */
    public static void parseSamplePackets(String[] args) {
        LinkedBlockingQueue<Byte> recvQueue = new LinkedBlockingQueue<Byte>();

        CmdResponseDataParseHandler bpmCmdParseHandler = new ElectricityCmdParseHandler();//血压命令处理责任链，将各种数据处理方式以链的方式处理
        bpmCmdParseHandler.addChain(new MeasureResultCmdParseHandler()).addChain(new PressureCmdParseHandler())
                .addChain(new VolumeSwitchCmdParseHandler())
                .addChain(new ElectricityCmdParseHandler()).addChain(new VersionCmdParseHandler());

        try {
            // The leading bytes hold false starts (02 02, then 02 40 40, a lone 40, then 02 02)
            // before the frame 02 40 DD, length 2, payload 00 22 and checksum 0xBD, which passes.
            recvQueue.put((byte) 2);
            recvQueue.put((byte) 2);
            recvQueue.put((byte) 64);
            recvQueue.put((byte) 64);
            recvQueue.put((byte) 2);
            recvQueue.put((byte) 2);
            recvQueue.put((byte) 64);
            recvQueue.put((byte) -35);
            recvQueue.put((byte) 2);
            recvQueue.put((byte) 00);
            recvQueue.put((byte) 0x22);
            recvQueue.put((byte) 0xbd);

        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        byte key;
        while (true) {
            try {

                key = recvQueue.take();
                // Each step takes only the byte it has matched. A peeked byte that fails stays in
                // the queue and is tested next as a possible start byte.
                if (key != 0x02) {
                    continue;
                }
                key = recvQueue.peek();
                if (key != 0x40) {
                    continue;
                }
                key = recvQueue.take();

                key = recvQueue.peek();
                if (key != (byte) 0xDD) {
                    continue;
                }
                key = recvQueue.take();

                BPMCmdPacket packet = new BPMCmdPacket();
                byte length = recvQueue.take();
                packet.setLength(length);

                byte[] datas = new byte[length];
                for (int i = 0; i < length; i++) {
                    datas[i] = recvQueue.take();
                }

                packet.setDatas(datas);
                packet.setXor(recvQueue.take());

                boolean isCheck = packet.isCheck();
                if (!isCheck) {
                    continue;
                }

                CmdResponseData cmdResponseData = bpmCmdParseHandler.handle(packet);
                System.out.println(cmdResponseData);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Clears the stop flag and queues the parse loop on the worker thread; it returns at once.
     */
    public void startParse() {
        isStop.set(false);
        singleExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The chain is built per task, so each started loop has its own handlers.
                // ElectricityCmdParseHandler is at the head and is added again later, and
                // DefalutCmdParseHandler is added last.
                CmdResponseDataParseHandler bpmCmdParseHandler = new ElectricityCmdParseHandler();//血压命令处理责任链，将各种数据处理方式以链的方式处理
                bpmCmdParseHandler.addChain(new MeasureResultCmdParseHandler()).addChain(new PressureCmdParseHandler())
                        .addChain(new VolumeSwitchCmdParseHandler())
                        .addChain(new ElectricityCmdParseHandler()).addChain(new VersionCmdParseHandler())
                        .addChain(new DefalutCmdParseHandler());

                // The flag is only tested between frames. A loop blocked in take must receive
                // another byte before it can notice stopParse.
                while (!isStop.get()) {
                    try {
                        // && short-circuits, so a byte that is not the start byte is dropped
                        // without a peek. On a match the device byte is still queued, and the next
                        // line consumes it.
                        if (getTakeByte() == BPMCmdPacket.SOP && getpeekByte() == BPMCmdPacket.DEVICE) {
                            getTakeByte();
                            if (getpeekByte() != (byte) 0xDD) {//如果下标为1的不是0xDD则从2的下标开始查找属于一帧数据的数据
                                continue;
                            }

                            getTakeByte();
                            BPMCmdPacket packet = new BPMCmdPacket();
                            byte length = getTakeByte();
                            // A length byte above 0x7F reads as negative; the mask gives the
                            // unsigned count, so 0x80 (-128) becomes 128 payload bytes. The packet
                            // keeps the raw byte, which XORs the same bits.
                            int count = length;
                            if (length < 0) {
                                count = length & 0xff;
                            }
                            packet.setLength(length);

                            byte[] datas = new byte[count];
                            for (int i = 0; i < count; i++) {
                                datas[i] = getTakeByte();
                            }

                            packet.setDatas(datas);
                            byte xorKey = getTakeByte();
                            packet.setXor(xorKey);

                            // cmd is never set on this packet, so the check uses the default 0xDD,
                            // the same value just matched in the stream.
                            boolean isCheck = packet.isCheck();
                            if (!isCheck) {//校验位对于不上的指令重新放入缓存中，从缓存中查找
                                // Only length, payload and checksum go back, not the three header
                                // bytes. Because getTakeByte drains tmpQueue before recvQueue, the
                                // next scan restarts at the old length byte.
                                tmpQueue.add(length);
                                for (byte data : datas) {
                                    tmpQueue.add(data);
                                }

                                tmpQueue.add(xorKey);
                                continue;
                            }

                            // Every listener gets the same result object, in registration order;
                            // null entries are skipped.
                            CmdResponseData cmdResponseData = bpmCmdParseHandler.handle(packet);
                            
							for (OnRecvListener onRecvListener : onRecvListeners) {
								if (onRecvListener != null) {
									onRecvListener.onRecv(cmdResponseData);
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            /**
             * 获取并移除队列中头字节
             * 缓存队列不为空时从缓存队列中获取头字节
             */
            public byte getTakeByte() throws InterruptedException {
                // While tmpQueue holds bytes they are read first. Only an empty tmpQueue falls
                // through to a blocking take on recvQueue.
                int tmpQueueSize = tmpQueue.size();
                if (tmpQueueSize <= 0) {
                    return recvQueue.take();
                }
                return tmpQueue.take();
            }

            /**
             * 获取队列中头字节 但不移除
             * 如果队列为空则等待数据到达
             * @throws InterruptedException
             */
            public byte getpeekByte() throws InterruptedException {
                // Returned as 0 when stop is seen. That value matches neither the device byte nor
                // 0xDD, so the caller skips the frame.
                byte head = (byte) 0x00;
                int tmpQueueSize = tmpQueue.size();
                if (tmpQueueSize <= 0) {
                    // Polls every 400 ms, since the queue offers no blocking peek; the stop flag
                    // is tested only after a byte has arrived.
                    while(recvQueue.peek()==null){
                        Thread.sleep(400);
                    }
                    if(isStop.get()){
                        return head;
                    }
                    try{
                        head=  recvQueue.peek();
                    }catch (Exception e){
                    	e.printStackTrace();
                    }

                } else {
                    try{
                        head=  tmpQueue.peek();
                    }catch (Exception e){
                    	e.printStackTrace();
                    }
                }
                return head;
            }
        });

    }



    /**
     * 停止处理,下次开始处理时可以继续加入
     *
     */
    public void stopParse(){
        // Only sets the flag. Queued bytes in recvQueue and tmpQueue stay in place, so a later
        // startParse resumes from them.
        isStop.set(true);
    }

    public AtomicBoolean getIsStop() {
        return isStop;
    }

    public void setIsStop(AtomicBoolean isStop) {
        this.isStop = isStop;
    }

   
    /**
     * 添加监听
     * @param onRecvListener
     */
    public void addRecvListener(OnRecvListener onRecvListener){
        this.onRecvListeners.add(onRecvListener);
    }
    /**
     * 移除监听
     * @param onRecvListener
     */
    public void removeRecvListener(OnRecvListener onRecvListener){
        this.onRecvListeners.remove(onRecvListener);
    }
    /**
     * 清除监听
     */
    public void cleanRecvListener(){
        this.onRecvListeners.clear();
    }
    
    /**
     * Queues one 17-byte frame, registers a printing listener and starts the loop. Checksum trace:
     * 0x40 ^ 0xDD = 0x9D, ^ 0x0C = 0x91, ^ 0x20 = 0xB1; the four 0xFF bytes cancel in pairs and
     * the zeros change nothing; ^ 0x02 = 0xB3, which is 179, the last byte.
     */
    public static void main(String[] args) {
        try {
            recvQueue.put((byte) 2);
            recvQueue.put((byte) 64);
            recvQueue.put((byte) 221);
            recvQueue.put((byte) 12);
            recvQueue.put((byte) 32);
            recvQueue.put((byte) 255);
            recvQueue.put((byte) 255);
            recvQueue.put((byte) 255);
            recvQueue.put((byte) 255);
            recvQueue.put((byte) 0);
            recvQueue.put((byte) 0);
            recvQueue.put((byte) 0);
            recvQueue.put((byte) 2);
            recvQueue.put((byte) 0);
            recvQueue.put((byte) 0);
            recvQueue.put((byte) 0);
            recvQueue.put((byte) 179);

        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        BPMCmdResponseDataParseUtil bpmCmdResponseDataParseUtil = BPMCmdResponseDataParseUtil.getInstance();
        bpmCmdResponseDataParseUtil.cleanRecvListener();
        // Has no lasting effect here, because startParse clears the flag again before submitting.
        bpmCmdResponseDataParseUtil.stopParse();
        
        bpmCmdResponseDataParseUtil.addRecvListener(new OnRecvListener() {
			
			@Override
			public void onRecv(CmdResponseData data) {
				System.out.println(data);
			}
		});
    	
        bpmCmdResponseDataParseUtil.startParse();
        
        try {
            // Keeps main alive for ten seconds while the worker consumes the frame.
            Thread.sleep(10000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }
    

}
