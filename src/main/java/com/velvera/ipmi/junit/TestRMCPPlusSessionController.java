/*
 * Opens and closes RMCP+ sessions against TestSuiteForIPMI.HOST once for each cipher suite ID from
 * 0 through 14. setUp builds a fresh IPMIInterfaceConfig with fixed credentials, three retries, a
 * timeout of 2 and privilege 0x04. Each test pauses one second, sets its suite ID on that config
 * and starts a new RMCPPlusSessionController. It then asserts a non-null interface, prints the
 * negotiated suite by casting the interface to RMCPPlus, and asserts that closeSession returns
 * true. Tests share no controller, only the config and result fields that setUp resets.
 */
package com.velvera.ipmi.junit;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.RMCPPlus;
import com.velvera.ipmi.RMCPPlusSessionController;

import junit.framework.TestCase;

public class TestRMCPPlusSessionController extends TestCase {

    private RMCPPlusSessionController rmcpPlusSessionController = null;
    /**
     * Recreated in every setUp, so the suite ID one test sets never carries into the next.
     */
    IPMIInterfaceConfig config;
    /**
     * Reset to false in setUp; each test stores its closeSession outcome here before asserting it.
     */
    boolean result;

    public TestRMCPPlusSessionController(String name) {
        super(name);
    }

    protected void setUp() throws Exception
    {
       config = new IPMIInterfaceConfig();
       config.setIp(TestSuiteForIPMI.HOST);
       config.setUserName("ADMIN");
       config.setPassword("ADMIN");
       // Retry count and timeout are handed to the controller through the config; every test uses
       // the same values.
       config.setRetry(3);
       config.setTimeout(2);
       config.setPrivilege((byte)0x04);
       result = false;
    }

    protected void tearDown() throws Exception
    {
        // Drops the config; the next setUp builds a new one.
        config = null;
    }

    /**
     * Test method for startup has cipher Suite ID 0
     */
    public void testCipherSuiteID0()
    {
        try
        {
            // Pauses one second before each startup, spacing out consecutive session openings to
            // the same host; an interrupt only shortens the wait.
            Thread.sleep(1000);
        }
        catch (InterruptedException ie)
        {

        }
        // The suite ID is the only setting that differs from setUp's config; the controller reads
        // it during startup.
        config.setCipherSuiteID((byte)0);
        RMCPPlusSessionController rmcpPlusSessionController = new
            RMCPPlusSessionController();
        // A null interface fails the next assertion, and the test then ends without calling
        // closeSession.
        IPMIInterface ipmiInterface = rmcpPlusSessionController
            .startup(config);
        assertNotNull(ipmiInterface);
        // The cast expects the RMCP+ controller to return an RMCPPlus and reads the session's
        // cipherSuite field directly; another interface type would throw ClassCastException.
        System.out.println(((RMCPPlus)ipmiInterface).getRmcpPlusSession().cipherSuite.toString());
        // closeSession must return true for the test to pass; its result goes into the shared
        // field.
        result = rmcpPlusSessionController.closeSession();
        assertTrue(result);
    }

    /**
     * Test method for startup has cipher Suite ID 1
     */
     public void testCipherSuiteID1()
     {
         try
         {
             Thread.sleep(1000);
         }
         catch (InterruptedException ie)
         {

         }
         // Same flow as suite 0, now requesting suite ID 1 through the shared config.
         config.setCipherSuiteID((byte)1);
         RMCPPlusSessionController rmcpPlusSessionController = new
             RMCPPlusSessionController();
         IPMIInterface ipmiInterface = rmcpPlusSessionController
             .startup(config);
         assertNotNull(ipmiInterface);
         // Printing lets the negotiated suite be compared with the requested ID 1 by eye; nothing
         // asserts that they match.
         System.out.println(((RMCPPlus)ipmiInterface).getRmcpPlusSession().cipherSuite.toString());
         result = rmcpPlusSessionController.closeSession();
         assertTrue(result);
     }

     /**
      * Test method for startup has cipher Suite ID 2
      */
     public void testCipherSuiteID2()
     {
         try
         {
             Thread.sleep(1000);
         }
         catch (InterruptedException ie)
         {

         }
         // Requests suite ID 2; the rest of the flow is identical to the earlier tests.
         config.setCipherSuiteID((byte)2);
         RMCPPlusSessionController rmcpPlusSessionController = new
             RMCPPlusSessionController();
         // Each test creates its own controller, so no session state from suite 1 can affect this
         // startup.
         IPMIInterface ipmiInterface = rmcpPlusSessionController
             .startup(config);
         assertNotNull(ipmiInterface);
         System.out.println(((RMCPPlus)ipmiInterface).getRmcpPlusSession().cipherSuite.toString());
         result = rmcpPlusSessionController.closeSession();
         assertTrue(result);
     }

     /**
      * Test method for startup has cipher Suite ID 3
      */
      public void testCipherSuiteID3()
      {
          try
          {
              Thread.sleep(1000);
          }
          catch (InterruptedException ie)
          {

          }
          // Requests suite ID 3, the same ID the SOL loop test uses.
          config.setCipherSuiteID((byte)3);
          RMCPPlusSessionController rmcpPlusSessionController = new
              RMCPPlusSessionController();
          IPMIInterface ipmiInterface = rmcpPlusSessionController
              .startup(config);
          assertNotNull(ipmiInterface);
          System.out.println(((RMCPPlus)ipmiInterface).getRmcpPlusSession().cipherSuite.toString());
          // A successful startup with a failed close still fails the test here.
          result = rmcpPlusSessionController.closeSession();
          assertTrue(result);
      }
      /**
       * Test method for startup has cipher Suite ID 4
       */
       public void testCipherSuiteID4()
       {
           try
           {
               Thread.sleep(1000);
           }
           catch (InterruptedException ie)
           {

           }
           // Requests suite ID 4 on the freshly built config.
           config.setCipherSuiteID((byte)4);
           RMCPPlusSessionController rmcpPlusSessionController = new
               RMCPPlusSessionController();
           IPMIInterface ipmiInterface = rmcpPlusSessionController
               .startup(config);
           assertNotNull(ipmiInterface);
           // Prints the suite negotiated for ID 4; the test passes on any printed value as long as
           // startup and close succeed.
           System.out.println(((RMCPPlus)ipmiInterface).getRmcpPlusSession().cipherSuite.toString());
           result = rmcpPlusSessionController.closeSession();
           assertTrue(result);
       }
       /**
        * Test method for startup has cipher Suite ID 5
        */
        public void testCipherSuiteID5()
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException ie)
            {

            }
            // Requests suite ID 5; the pause above keeps this startup one second after the
            // previous step.
            config.setCipherSuiteID((byte)5);
            RMCPPlusSessionController rmcpPlusSessionController = new
                RMCPPlusSessionController();
            IPMIInterface ipmiInterface = rmcpPlusSessionController
                .startup(config);
            // A device that rejects suite 5 is expected to yield null here and fail the test.
            assertNotNull(ipmiInterface);
            System.out.println(((RMCPPlus)ipmiInterface).getRmcpPlusSession().cipherSuite.toString());
            result = rmcpPlusSessionController.closeSession();
            assertTrue(result);
        }

        /**
         * Test method for startup has cipher Suite ID 6
         */
         public void testCipherSuiteID6()
         {
             try
             {
                 Thread.sleep(1000);
             }
             catch (InterruptedException ie)
             {

             }
             // Requests suite ID 6.
             config.setCipherSuiteID((byte)6);
             RMCPPlusSessionController rmcpPlusSessionController = new
                 RMCPPlusSessionController();
             IPMIInterface ipmiInterface = rmcpPlusSessionController
                 .startup(config);
             assertNotNull(ipmiInterface);
             System.out.println(((RMCPPlus)ipmiInterface).getRmcpPlusSession().cipherSuite.toString());
             // The close result for suite 6 overwrites the field, which setUp reset to false
             // before this test.
             result = rmcpPlusSessionController.closeSession();
             assertTrue(result);
         }

         /**
          * Test method for startup has cipher Suite ID 7
          */
          public void testCipherSuiteID7()
          {
              try
              {
                  Thread.sleep(1000);
              }
              catch (InterruptedException ie)
              {

              }
              // Requests suite ID 7; the credentials and privilege come unchanged from setUp.
              config.setCipherSuiteID((byte)7);
              RMCPPlusSessionController rmcpPlusSessionController = new
                  RMCPPlusSessionController();
              IPMIInterface ipmiInterface = rmcpPlusSessionController
                  .startup(config);
              // Non-null here means the session with suite 7 was established.
              assertNotNull(ipmiInterface);
              System.out.println(((RMCPPlus)ipmiInterface).getRmcpPlusSession().cipherSuite.toString());
              result = rmcpPlusSessionController.closeSession();
              assertTrue(result);
          }

          /**
           * Test method for startup has cipher Suite ID 8
           */
           public void testCipherSuiteID8()
           {
               try
               {
                   Thread.sleep(1000);
               }
               catch (InterruptedException ie)
               {

               }
               // Requests suite ID 8.
               config.setCipherSuiteID((byte)8);
               RMCPPlusSessionController rmcpPlusSessionController = new
                   RMCPPlusSessionController();
               IPMIInterface ipmiInterface = rmcpPlusSessionController
                   .startup(config);
               assertNotNull(ipmiInterface);
               System.out.println(((RMCPPlus)ipmiInterface).getRmcpPlusSession().cipherSuite.toString());
               // Closing frees the session before the next test opens another one on the same
               // host.
               result = rmcpPlusSessionController.closeSession();
               assertTrue(result);
           }

           /**
            * Test method for startup has cipher Suite ID 9
            */
            public void testCipherSuiteID9()
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException ie)
                {

                }
                // Requests suite ID 9.
                config.setCipherSuiteID((byte)9);
                RMCPPlusSessionController rmcpPlusSessionController = new
                    RMCPPlusSessionController();
                IPMIInterface ipmiInterface = rmcpPlusSessionController
                    .startup(config);
                assertNotNull(ipmiInterface);
                // The printed cipherSuite shows what the session actually holds for requested ID
                // 9.
                System.out.println(((RMCPPlus)ipmiInterface).getRmcpPlusSession().cipherSuite.toString());
                result = rmcpPlusSessionController.closeSession();
                assertTrue(result);
            }

            /**
             * Test method for startup has cipher Suite ID 10
             */
             public void testCipherSuiteID10()
             {
                 try
                 {
                     Thread.sleep(1000);
                 }
                 catch (InterruptedException ie)
                 {

                 }
                 // Requests suite ID 10.
                 config.setCipherSuiteID((byte)10);
                 RMCPPlusSessionController rmcpPlusSessionController = new
                     RMCPPlusSessionController();
                 // startup reads the same retry and timeout values as every other suite test.
                 IPMIInterface ipmiInterface = rmcpPlusSessionController
                     .startup(config);
                 assertNotNull(ipmiInterface);
                 System.out.println(((RMCPPlus)ipmiInterface).getRmcpPlusSession().cipherSuite.toString());
                 result = rmcpPlusSessionController.closeSession();
                 assertTrue(result);
             }

             /**
              * Test method for startup has cipher Suite ID 11
              */
              public void testCipherSuiteID11()
              {
                  try
                  {
                      Thread.sleep(1000);
                  }
                  catch (InterruptedException ie)
                  {

                  }
                  // Requests suite ID 11.
                  config.setCipherSuiteID((byte)11);
                  RMCPPlusSessionController rmcpPlusSessionController = new
                      RMCPPlusSessionController();
                  IPMIInterface ipmiInterface = rmcpPlusSessionController
                      .startup(config);
                  assertNotNull(ipmiInterface);
                  System.out.println(((RMCPPlus)ipmiInterface).getRmcpPlusSession().cipherSuite.toString());
                  // true from closeSession is the only outcome that passes.
                  result = rmcpPlusSessionController.closeSession();
                  assertTrue(result);
              }

              /**
               * Test method for startup has cipher Suite ID 12
               */
               public void testCipherSuiteID12()
               {
                   try
                   {
                       Thread.sleep(1000);
                   }
                   catch (InterruptedException ie)
                   {

                   }
                   // Requests suite ID 12.
                   config.setCipherSuiteID((byte)12);
                   RMCPPlusSessionController rmcpPlusSessionController = new
                       RMCPPlusSessionController();
                   IPMIInterface ipmiInterface = rmcpPlusSessionController
                       .startup(config);
                   assertNotNull(ipmiInterface);
                   // Reads the negotiated suite through the RMCPPlus session object; it fails with
                   // ClassCastException if another interface type comes back.
                   System.out.println(((RMCPPlus)ipmiInterface).getRmcpPlusSession().cipherSuite.toString());
                   result = rmcpPlusSessionController.closeSession();
                   assertTrue(result);
               }

               /**
                * Test method for startup has cipher Suite ID 13
                */
                public void testCipherSuiteID13()
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException ie)
                    {

                    }
                    // Requests suite ID 13.
                    config.setCipherSuiteID((byte)13);
                    RMCPPlusSessionController rmcpPlusSessionController = new
                        RMCPPlusSessionController();
                    IPMIInterface ipmiInterface = rmcpPlusSessionController
                        .startup(config);
                    assertNotNull(ipmiInterface);
                    System.out.println(((RMCPPlus)ipmiInterface).getRmcpPlusSession().cipherSuite.toString());
                    // Stores the close outcome for suite 13 in the shared result field before
                    // asserting it.
                    result = rmcpPlusSessionController.closeSession();
                    assertTrue(result);
                }

                /**
                 * Test method for startup has cipher Suite ID 14
                 */
                 public void testCipherSuiteID14()
                 {
                     try
                     {
                         Thread.sleep(1000);
                     }
                     catch (InterruptedException ie)
                     {

                     }
                     // Requests suite ID 14, the highest ID in this series.
                     config.setCipherSuiteID((byte)14);
                     RMCPPlusSessionController rmcpPlusSessionController = new
                         RMCPPlusSessionController();
                     IPMIInterface ipmiInterface = rmcpPlusSessionController
                         .startup(config);
                     assertNotNull(ipmiInterface);
                     System.out.println(((RMCPPlus)ipmiInterface).getRmcpPlusSession().cipherSuite.toString());
                     // Last close in the series; it must report true like all the others.
                     result = rmcpPlusSessionController.closeSession();
                     assertTrue(result);
                 }
}
